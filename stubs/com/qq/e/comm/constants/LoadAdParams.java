// Stand-in for the Tencent ad SDK (not served by any registry here; an ad service is not rebuilt):
// extra data sent with a load; with no ad network, none is kept.
package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {

    public void setDevExtra(Map<String, String> devExtra) {
    }
}
