package com.selviro.cue.app;

import android.app.Application;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.toast.ToastUtils;
import com.selviro.cue.other.AppConfig;
import com.selviro.cue.other.ToastLogInterceptor;

import timber.log.Timber;

/**
 * The SDKs start only once the privacy policy is agreed to: from SplashActivity on the first start,
 * from onCreate on later ones.
 */
public final class AppApplication extends Application {

    private static Application sInstance;

    public static Application getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Utils.init(this);
        if (SPUtils.getInstance().getBoolean("agree_privacy")) {
            initSdk(this);
        }
    }

    public void initSdk(Application application) {
        ToastUtils.init(application);
        ToastUtils.setInterceptor(new ToastLogInterceptor());
        if (AppConfig.isLogEnable()) {
            Timber.plant(new Timber.DebugTree());
        }
    }
}
