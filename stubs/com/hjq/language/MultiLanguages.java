// Stand-in for com.hjq:language's MultiLanguages (not served by any registry here): the locale that
// the app's resources use now.
package com.hjq.language;

import androidx.core.os.ConfigurationCompat;

import com.blankj.utilcode.util.Utils;

import java.util.Locale;

public final class MultiLanguages {

    private MultiLanguages() {}

    public static Locale getAppLanguage() {
        return ConfigurationCompat.getLocales(Utils.getApp().getResources().getConfiguration()).get(0);
    }
}
