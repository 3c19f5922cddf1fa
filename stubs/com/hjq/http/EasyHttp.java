// Stand-in for com.hjq:http's EasyHttp (not served by any registry here): GET requests through
// OkHttp, on a client that a test or run may replace.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.GetRequest;

import okhttp3.OkHttpClient;

public final class EasyHttp {

    private static OkHttpClient sClient = new OkHttpClient();

    private EasyHttp() {}

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static OkHttpClient getClient() {
        return sClient;
    }

    public static void setClient(OkHttpClient client) {
        sClient = client;
    }
}
