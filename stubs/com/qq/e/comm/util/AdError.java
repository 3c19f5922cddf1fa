// Stand-in for the Tencent ad SDK (not served by any registry here; an ad service is not rebuilt):
// the error an ad load answers with. There is no ad network behind it, so every load ends in noAd().
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public class AdError {

    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMsg() {
        return mMessage;
    }

    /** Runs the no-ad answer on the main thread, as a network with nothing to serve would. */
    public static void answerNoAd(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static AdError noAd() {
        return new AdError(1, "no ad to serve: ad SDK stand-in");
    }
}
