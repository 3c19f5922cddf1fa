// Stand-in for the Tencent ad SDK (not served by any registry here; an ad service is not rebuilt):
// the size asked for a native ad (-1 fills the width, -2 fits the height); no ad is ever sized.
package com.qq.e.ads.nativ;

public class ADSize {

    public ADSize(int width, int height) {
    }
}
