/*
 * Shows the home screen with a collapsing toolbar, search and help buttons, and one native express
 * ad in a container. initView binds the views, then initData requests the first ad, and onResume
 * requests a new one after the screen has been away for 30 seconds or more. Ad results come back
 * to this fragment: onADLoaded swaps the loaded view into the container, while a video ad may wait
 * in mediaListener until its video is cached before it is added and rendered. The current ad view
 * is kept in nativeExpressADView and is destroyed when it is replaced or when the fragment is
 * destroyed.
 */
package com.selviro.cue.ui.fragment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.selviro.cue.R;
import com.selviro.cue.aop.SingleClick;
import com.selviro.cue.app.TitleBarFragment;
import com.selviro.cue.ui.activity.BrowserActivity;
import com.selviro.cue.ui.activity.HomeActivity;
import com.selviro.cue.ui.activity.SearchActivity;
import com.selviro.cue.widget.XCollapsingToolbarLayout;

import java.util.List;

/**
 *    desc   : 首页
 */
public final class HomeFragment extends TitleBarFragment<HomeActivity>
        implements XCollapsingToolbarLayout.OnScrimsListener, NativeExpressAD.NativeExpressADListener {

    /**
     * Millisecond time of the last onPause. It stays 0 until the first pause, so the first
     * onResume never triggers a refresh.
     */
    private long pauseTime;

    private XCollapsingToolbarLayout mCollapsingToolbarLayout;
    private Toolbar mToolbar;
    private AppCompatImageView mSearchView;
    private AppCompatImageView mHelpView;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initView() {
        mCollapsingToolbarLayout = findViewById(R.id.ctl_home_bar);
        mToolbar = findViewById(R.id.tb_home_title);
        mSearchView = findViewById(R.id.iv_home_search);
        mHelpView = findViewById(R.id.iv_home_help);

        // Must be bound here, before initData calls refreshAd, because the ad callbacks that add
        // or remove views all use this container.
        ad_container = findViewById(R.id.ad_container);

        ImmersionBar.setTitleBar(getAttachActivity(), mToolbar);

        mCollapsingToolbarLayout.setOnScrimsListener(this);
        setOnClickListener(R.id.iv_home_search, R.id.iv_home_help);
    }

    @Override
    protected void initData() {
        refreshAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pauseTime > 0) {
            // Example: paused at 1,000,000 ms and resumed at 1,031,000 ms gives a gap of 31,000,
            // which reaches the 30,000 threshold and reloads. A gap of 29,999 ms keeps the current
            // ad.
            if (TimeUtils.getNowMills() - pauseTime >= 30000) {
                // 离开超过30秒后返回，刷新广告数据
                refreshAd();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTime = TimeUtils.getNowMills();
    }

    // 宽度充满容器，高度自适应
    private ADSize getMyADSize() {
        return new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.iv_home_help:
                // Opens the help page bundled in the app assets in the in-app browser.
                BrowserActivity.start(getActivity(), "file:///android_asset/web/help.html");
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts whatever the parent class reports, so this fragment's status bar setting is the
        // opposite of the TitleBarFragment default.
        return !super.isStatusBarEnabled();
    }

    private ViewGroup ad_container;

    /**
     * refreshAd creates a new loader each time, replacing the previous one. This fragment is
     * passed as the listener, so results arrive in onADLoaded or onNoAD.
     */
    private NativeExpressAD nativeExpressAD;

    private NativeExpressADView nativeExpressADView;

    /**
     * True while video ads are held back until onVideoCached. onADLoaded sets it false for the
     * first non-video ad and nothing sets it back, so later video ads in this fragment are shown
     * without waiting for the cache.
     */
    private boolean isPreloadVideo = true;
    /**
     * Always true here, so every ad added to the container is rendered at once.
     */
    private boolean mIsLoadAndShow = true;
    private boolean mLoadSuccess;

    private void refreshAd() {
        nativeExpressAD = new NativeExpressAD(getActivity(), getMyADSize(), "YOUR_NATIVE_EXPRESS_POS_ID", this);
        // Requests a single ad, which is why onADLoaded uses only the first element of the list.
        nativeExpressAD.loadAD(1);
    }

    // NativeExpressAD.NativeExpressADListener
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        LogUtils.e("AD", "腾讯优量汇 home 广告加载成功", list.size(), list);
        // The previous ad view is destroyed before the new one takes its place, so each load
        // leaves at most one live view.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }

        if (ad_container.getVisibility() != View.VISIBLE) {
            ad_container.setVisibility(View.VISIBLE);
        }

        if (ad_container.getChildCount() > 0) {
            ad_container.removeAllViews();
        }

        nativeExpressADView = list.get(0);
        nativeExpressADView.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Log.i("TAG", "onComplainSuccess");
            }
        });
        // 2：视频广告
        if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
            nativeExpressADView.setMediaListener(mediaListener);
            if (isPreloadVideo) {
                nativeExpressADView.preloadVideo();
            }
        } else {
            isPreloadVideo = false;
        }
        // When there is no preloading, the view goes into the container and is rendered here.
        // Otherwise it stays detached until onVideoCached adds it.
        if (!isPreloadVideo) {
            ad_container.addView(nativeExpressADView);
            if (mIsLoadAndShow) {
                // 调用render方法进行广告渲染
                nativeExpressADView.render();
            }
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogUtils.e("AD", "腾讯优量汇 home 渲染失败");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        LogUtils.e("AD", "腾讯优量汇 home 渲染成功");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogUtils.e("AD", "腾讯优量汇 home 曝光成功");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        LogUtils.e("AD", "腾讯优量汇 home 点击广告");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        LogUtils.e("AD", "腾讯优量汇 home 广告关闭");

        // The container is hidden only when it held an ad view. onADLoaded makes it visible again
        // on the next load.
        if (ad_container != null) {
            if (ad_container.getChildCount() > 0) {
                ad_container.removeAllViews();
                ad_container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        LogUtils.e("AD", "腾讯优量汇 home 离开APP");
    }

    @Override
    public void onNoAD(AdError adError) {
        // No retry is made, and the container is left as it is, so a previously shown ad stays
        // until the next refresh.
        LogUtils.e("AD", "腾讯优量汇 home 无广告", adError.getErrorCode(), adError.getErrorMsg());
    }

    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            LogUtils.e("AD", "Home视频广告", "onVideoInit",
                    getVideoInfo(nativeExpressADView.getBoundData().getProperty(
                            AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            LogUtils.e("AD", "Home视频广告", "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            LogUtils.e("AD", "Home视频广告", "onVideoCached");
            if (isPreloadVideo) {
                // 预加载视频缓存成功后，展示广告
                if (HomeFragment.this.nativeExpressADView != null) {
                    if (ad_container.getChildCount() > 0) {
                        ad_container.removeAllViews();
                    }
                    ad_container.addView(HomeFragment.this.nativeExpressADView);
                    if (mIsLoadAndShow) {
                        // 调用render方法进行广告渲染
                        HomeFragment.this.nativeExpressADView.render();
                    }
                }
            }
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            LogUtils.e("AD", "Home视频广告", "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            LogUtils.e("AD", "Home视频广告", "onVideoStart",
                    getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            LogUtils.e("AD", "Home视频广告", "onVideoPause",
                    getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            LogUtils.e("AD", "Home视频广告", "onVideoComplete",
                    getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            LogUtils.e("AD", "Home视频广告", "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            LogUtils.e("AD", "Home视频广告", "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            LogUtils.e("AD", "Home视频广告", "onVideoPageClose");
        }
    };

    /**
     * Formats the player's state, duration and position into a brace string for logging. Returns
     * null when the ad carries no video player.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (null != videoPlayer) {
            return "{state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration() + ",position:"
                    + videoPlayer.getCurrentPosition() + "}";
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad view held at destroy time. Views replaced earlier were already destroyed
        // in onADLoaded.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }
}
