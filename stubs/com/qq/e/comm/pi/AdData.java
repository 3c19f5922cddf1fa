// Stand-in for the Tencent ad SDK (not served by any registry here; an ad service is not rebuilt):
// the data bound to a loaded native ad.
package com.qq.e.comm.pi;

public interface AdData {

    int getAdPatternType();

    <T> T getProperty(Class<T> clazz);

    interface VideoPlayer {

        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
