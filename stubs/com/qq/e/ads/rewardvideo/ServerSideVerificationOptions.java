// Stand-in for the Tencent ad SDK (not served by any registry here; an ad service is not rebuilt):
// data the ad server would pass on to the app's server.
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    private ServerSideVerificationOptions() {
    }

    public static class Builder {

        private String mCustomData, mUserId;

        public Builder setCustomData(String customData) {
            mCustomData = customData;
            return this;
        }

        public Builder setUserId(String userId) {
            mUserId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
