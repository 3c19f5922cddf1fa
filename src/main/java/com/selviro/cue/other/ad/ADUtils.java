/*
 * Static helpers for banner ads: layout size derived from screen width, load parameters tagged
 * with a custom key, and a validity check that logs its outcome.
 */
package com.selviro.cue.other.ad;

import android.app.Activity;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.qq.e.comm.constants.LoadAdParams;

import java.util.HashMap;
import java.util.Map;

public class ADUtils {
    public static FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Keeps a 6.4:1 ratio; a 1080-pixel-wide screen gives 1080 by 169, since 1080 / 6.4 =
        // 168.75 rounds to 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    public static LoadAdParams getLoadAdParams(String customKey) {
        Map<String, String> posId2CustomExtraData = new HashMap<>();
        posId2CustomExtraData.put("custom_key", customKey);
        LoadAdParams loadAdParams = new LoadAdParams();
        loadAdParams.setDevExtra(posId2CustomExtraData);
        return loadAdParams;
    }

    /**
     * Always returns isAdValid unchanged; the other flags only choose the log: a warning when not
     * loaded, nothing when needIsAdValid and isAdValid are both true, otherwise the valid or
     * invalid state.
     */
    public static boolean isAdValid(boolean mLoadSuccess, boolean isAdValid, boolean needIsAdValid) {
        if (!mLoadSuccess) {
            LogUtils.e("请加载广告成功后再进行校验！");
        } else if (needIsAdValid && isAdValid) {
        } else {
            LogUtils.e("广告" + (isAdValid ? "有效" : "无效"));
        }
        return isAdValid;
    }
}
