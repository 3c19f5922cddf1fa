/*
 * Hosts one banner ad view inside a FrameLayout, built lazily by getBanner and reused until
 * doCloseBanner destroys and drops it. loadAD must run first because it stores the Activity that
 * getBanner hands to the banner view and to ADUtils for sizing, and doRefreshBanner relies on that
 * stored Activity too. mLoadSuccess is set only by the receive callback and cleared on refresh and
 * close. Every listener callback just logs.
 */
package com.selviro.cue.other.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class ADBannerLayout extends FrameLayout {

    private Context mContext;
    /**
     * True only after onADReceive fires; refresh and close reset it to false.
     */
    boolean mLoadSuccess;
    /**
     * Null before the first getBanner call and after doCloseBanner.
     */
    UnifiedBannerView mBannerView;
    /**
     * Set only by loadAD; getBanner builds the view and its layout size from it.
     */
    private Activity mActivity;

    public ADBannerLayout(Context context) {
        this(context, null);
    }

    public ADBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        mContext = context;
        initView();
    }

    private void initView() {


    }

    private void initData() {


    }


    /**
     * The Activity is stored before getBanner runs so that a newly built view uses it.
     */
    public void loadAD(Activity activity) {

        mActivity = activity;
        this.getBanner().loadAD();
    }

    public void onDestroy() {
        if (this.mBannerView != null) {
            this.mBannerView.destroy();
        }
    }

    /**
     * Requests a new ad on the current view, building one first if doCloseBanner had dropped it.
     */
    public void doRefreshBanner() {
        this.mLoadSuccess = false;
        this.getBanner().loadAD();
    }

    /**
     * Nulling the field after destroy makes the next getBanner build a fresh view instead of
     * reusing a destroyed one.
     */
    public void doCloseBanner() {
        this.mLoadSuccess = false;
        this.removeAllViews();
        if (this.mBannerView != null) {
            this.mBannerView.destroy();
            this.mBannerView = null;
        }
    }

    /**
     * Builds and attaches the view only when the field is null; later calls reuse it. Each call
     * reapplies the refresh value of 30 and the negative-feedback listener before returning the
     * view.
     */
    protected UnifiedBannerView getBanner() {
        if (this.mBannerView == null) {
            this.mBannerView = new UnifiedBannerView(this.mActivity, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
                public void onNoAD(AdError error) {
                    LogUtils.e("AD", "腾讯优量汇 banner 无广告", error.getErrorCode(), error.getErrorMsg());
                }

                public void onADReceive() {
                    // Guards against the field having been nulled by doCloseBanner before this
                    // callback runs.
                    if (ADBannerLayout.this.mBannerView != null) {
                        ADBannerLayout.this.mLoadSuccess = true;
                        LogUtils.e("AD", "腾讯优量汇 banner 加载成功", "onADReceive, ECPM: " + ADBannerLayout.this.mBannerView.getECPM() + ", ECPMLevel: " + ADBannerLayout.this.mBannerView.getECPMLevel() + ", adNetWorkName: " + ADBannerLayout.this.mBannerView.getAdNetWorkName() + ", testExtraInfo:" + ADBannerLayout.this.mBannerView.getExtraInfo().get("mp") + ", request_id:" + ADBannerLayout.this.mBannerView.getExtraInfo().get("request_id"));
                    }
                }

                public void onADExposure() {
                    LogUtils.e("AD", "腾讯优量汇 banner 曝光成功");
                }

                public void onADClosed() {
                    LogUtils.e("AD", "腾讯优量汇 banner 关闭");
                }

                public void onADClicked() {
                    LogUtils.e("AD", "腾讯优量汇 banner 点击");
                }

                public void onADLeftApplication() {
                    LogUtils.e("AD", "腾讯优量汇 banner 离开APP");
                }
            });
            // Same dev extra map that ADUtils.getLoadAdParams("banner") would build.
            Map<String, String> posId2CustomExtraData = new HashMap<>();
            posId2CustomExtraData.put("custom_key", "banner");
            LoadAdParams loadAdParams = new LoadAdParams();
            loadAdParams.setDevExtra(posId2CustomExtraData);
            this.mBannerView.setLoadAdParams(loadAdParams);
            // Clears any earlier child so the layout holds just this banner view.
            this.removeAllViews();
            // Full screen width with height width / 6.4, as computed in ADUtils.
            this.addView(this.mBannerView, ADUtils.getUnifiedBannerLayoutParams(this.mActivity));
        }

        this.mBannerView.setRefresh(30);
        this.mBannerView.setNegativeFeedbackListener(() -> {
            LogUtils.e("onComplainSuccess");


        });
        return this.mBannerView;
    }
}
