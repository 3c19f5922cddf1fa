// Stand-in for the Tencent ad SDK (not served by any registry here; an ad service is not rebuilt):
// the view of one loaded native ad. With no ad network none is ever loaded, so none is built here.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.AdData;

public abstract class NativeExpressADView extends FrameLayout {

    protected NativeExpressADView(Context context) {
        super(context);
    }

    public abstract AdData getBoundData();

    public abstract void setNegativeFeedbackListener(NegativeFeedbackListener listener);

    public abstract void setMediaListener(NativeExpressMediaListener listener);

    public abstract void preloadVideo();

    public abstract void render();

    public abstract void destroy();
}
