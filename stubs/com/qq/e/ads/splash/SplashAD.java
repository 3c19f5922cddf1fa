// Stand-in for the Tencent ad SDK (not served by any registry here; an ad service is not rebuilt):
// a splash ad whose fetch answers onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener mListener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        mListener = listener;
    }

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay, String extraInfo) {
        this(activity, posId, listener, fetchDelay);
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void fetchFullScreenAndShowIn(ViewGroup container) {
        AdError.answerNoAd(() -> mListener.onNoAD(AdError.noAd()));
    }
}
