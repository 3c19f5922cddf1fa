package com.selviro.cue.other;

import android.content.pm.ApplicationInfo;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Build facts read from the installed app.
 */
public final class AppConfig {

    /** True when the app is built debuggable. */
    public static boolean isDebug() {
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isLogEnable() {
        return isDebug();
    }

    public static int getVersionCode() {
        return AppUtils.getAppVersionCode();
    }
}
