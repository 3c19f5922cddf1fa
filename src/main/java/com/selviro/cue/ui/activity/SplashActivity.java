/*
 * Shows a full-screen launch screen that either opens HomeActivity or, on first run, asks for
 * privacy consent and then fetches a splash ad. initData branches on the stored "agree_privacy"
 * flag: when it is set, HomeActivity opens after about 1.5 s and no ad is fetched. Otherwise the
 * consent dialog's confirm path stores the flag, initializes the SDK and calls fetchSplashAD one
 * second later. The ad callbacks then decide when to leave: onNoAD waits out the rest of a minimum
 * display time, and onADDismissed goes through next(), which works with canJump as set by onPause
 * and onResume. Back key presses are swallowed.
 */
package com.selviro.cue.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.selviro.cue.R;
import com.selviro.cue.app.AppActivity;
import com.selviro.cue.app.AppApplication;
import com.selviro.cue.other.ad.ADUtils;
import com.selviro.cue.ui.dialog.PrivacyDialog;

public final class SplashActivity extends AppActivity
        implements SplashADListener {

    private ViewGroup container;
    private SplashAD splashAD;
    /**
     * Minimum time in milliseconds the screen stays up when no ad is returned, measured from the
     * ad request.
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Wall-clock time of the ad request; it stays 0 until fetchSplashAD runs and is the base for
     * the delay computed in onNoAD.
     */
    private long fetchSplashADTime = 0;
    private View layout_splash;

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initView() {
        container = findViewById(R.id.layout_ad);
        layout_splash = findViewById(R.id.layout_splash);
    }

    @Override
    protected void initData() {

        SPUtils spUtils = SPUtils.getInstance();

        // SPUtils returns false for a key that was never written, so a first launch takes the
        // consent branch.
        final boolean isAgreePrivacy = spUtils.getBoolean("agree_privacy");
        if(isAgreePrivacy){
            // Returning users see no ad: 1000 ms here plus the 500 ms inside startHome, about 1.5
            // s before HomeActivity opens.
            postDelayed(() -> {
                startHome(500);
            }, 1000);
        }else{
            // Not cancelable, so the user has to choose; rejecting finishes the activity without
            // opening the home screen.
            new PrivacyDialog.Builder(getContext())
                    .setTitle(R.string.setting_agreement)
                    .setCancel(R.string.reject)
                    .setConfirm(R.string.agree)
                    .setCancelable(false)
                    .setListener(new PrivacyDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // The flag is stored before the SDK starts, so later launches skip
                            // this dialog and take the delayed path above.
                            spUtils.put("agree_privacy", true);

                            AppApplication application = (AppApplication) AppApplication.getInstance();
                            application.initSdk(application);
                            postDelayed(() -> {
                                // The ad is requested one second after SDK initialization, into
                                // the container found in initView; its result comes back through
                                // this activity's SplashADListener methods.
                                fetchSplashAD(SplashActivity.this, container, "YOUR_SPLASH_POS_ID", SplashActivity.this);
                            }, 1000);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * 拉取开屏广告
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String posId, SplashADListener adListener) {
        // Recorded before the request so onNoAD can measure how long fetching took.
        fetchSplashADTime = System.currentTimeMillis();

        // 3000 is passed as the fetch delay, and the empty extra info selects the four-argument
        // SplashAD constructor.
        splashAD = getSplashAd(activity, posId, adListener, 3000, "");
        splashAD.fetchFullScreenAndShowIn(adContainer);
    }

    protected SplashAD getSplashAd(Activity activity, String posId, SplashADListener adListener, Integer fetchDelay, String extraInfo) {
        SplashAD splashAD;
        // A null fetchDelay falls back to 0; a non-empty extraInfo goes to the five-argument
        // constructor instead.
        if (TextUtils.isEmpty(extraInfo)) {
            splashAD = new SplashAD(activity, posId, adListener, fetchDelay != null ? fetchDelay : 0);
        } else {
            splashAD = new SplashAD(activity, posId, adListener, fetchDelay != null ? fetchDelay : 0, extraInfo);
        }
        splashAD.setLoadAdParams(ADUtils.getLoadAdParams("splash"));

        return splashAD;
    }

    private void startHome(long time) {
        // Opening HomeActivity and finishing this screen happen together once the delay has
        // passed, so the splash is not left behind the home screen.
        postDelayed(() -> {
            HomeActivity.start(getContext());
            finish();
        }, time);
    }

    /**
     * 创建沉浸式状态栏配置
     */
    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 隐藏状态栏
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁用返回键和 Home 键
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initActivity() {
        // 如果当前 Activity 不是任务栈中的第一个 Activity，并且是从桌面启动的，就直接结束掉
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        super.initActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while paused, so an ad dismissal during that time only re-arms the flag in
        // next() instead of opening the home screen.
        canJump = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        canJump = true;
    }

    /**
     * Starts false; onResume sets it true, and next() opens the home screen only while it is true.
     */
    public boolean canJump = false;

    private void next() {
        // Trace: the user leaves during the ad, so onPause clears the flag. The ad is then
        // dismissed, and the else branch sets it true. On return, onResume sees true, calls
        // next(), and startHome(0) runs.
        if (canJump) {
            startHome(0);
        } else {
            canJump = true;
        }
    }

    @Override
    public void onADPresent() {
        LogUtils.d("AD", "腾讯优量汇 splash 广告成功展示");
    }

    @Override
    public void onADClicked() {
        LogUtils.d("AD", "腾讯优量汇 splash 广告点击");
    }

    @Override
    public void onADTick(long l) {
        LogUtils.d("AD", "腾讯优量汇 splash 倒计时回调", l);
    }

    @Override
    public void onADExposure() {
        LogUtils.d("AD", "腾讯优量汇 splash 曝光成功");
    }

    @Override
    public void onADDismissed() {
        // The ad is over; next() either goes home now or defers the jump until onResume.
        next();
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.d("AD", "腾讯优量汇 splash 没有广告", adError.getErrorCode(), adError.getErrorMsg());

        // Example: if onNoAD arrives 600 ms after the request, 1400 ms remain; at 2500 ms the
        // delay is 0, so the screen shows for at least 2 s in total.
        long alreadyDelayMills = TimeUtils.getNowMills() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;//根据设置的minSplashTimeWhenNoAD，计算还应该延迟多久
        startHome(shouldDelayMills);
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        LogUtils.d("AD", "腾讯优量汇 splash 广告加载成功（可以显示了）");
    }
}
