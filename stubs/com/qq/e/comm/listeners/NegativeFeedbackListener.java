// Stand-in for the Tencent ad SDK (not served by any registry here; an ad service is not rebuilt):
// told when a user's complaint about an ad went through.
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {

    void onComplainSuccess();
}
