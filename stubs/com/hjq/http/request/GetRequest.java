// Stand-in for com.hjq:http's GetRequest (not served by any registry here): a real GET of
// server + api off the main thread; the JSON answer is parsed by Gson into the callback's type
// argument. Callbacks come on the main thread (onStart, onSucceed or onFail, onEnd) and are dropped
// once the lifecycle owner is destroyed.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class GetRequest {

    private final LifecycleOwner mOwner;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mServer = "";
    private String mApi = "";

    public GetRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    public GetRequest server(String server) {
        mServer = server;
        return this;
    }

    public GetRequest api(String api) {
        mApi = api;
        return this;
    }

    public <T> void request(HttpCallback<T> callback) {
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Call call = EasyHttp.getClient().newCall(new Request.Builder().url(mServer + mApi).build());
        post(() -> callback.onStart(call));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        throw new IOException("HTTP " + answer.code() + " for " + call.request().url());
                    }
                    finish(callback, call, new Gson().<T>fromJson(answer.body().string(), type), null);
                } catch (Exception e) {
                    finish(callback, call, null, e);
                }
            }
        });
    }

    private <T> void finish(HttpCallback<T> callback, Call call, T result, Exception error) {
        post(() -> {
            if (error == null) {
                callback.onSucceed(result);
            } else {
                callback.onFail(error);
            }
            callback.onEnd(call);
        });
    }

    private void post(Runnable runnable) {
        mHandler.post(() -> {
            if (mOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) runnable.run();
        });
    }
}
