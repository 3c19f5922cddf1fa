/*
 * Builds the "mine" screen of the home activity. initView binds the banner ad and registers click
 * handling for five rows, then initData loads the banner into the attached activity, and onDestroy
 * releases it. onClick sends each row to a web page, a share sheet, a chat app, the app-store page
 * or the settings screen. Sharing copies a bundled QR image from the assets into the cache so it
 * can be attached, and falls back to text only.
 */
package com.selviro.cue.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PathUtils;
import com.selviro.cue.R;
import com.selviro.cue.aop.SingleClick;
import com.selviro.cue.app.TitleBarFragment;
import com.selviro.cue.other.ad.ADBannerLayout;
import com.selviro.cue.ui.activity.BrowserActivity;
import com.selviro.cue.ui.activity.HomeActivity;
import com.selviro.cue.ui.activity.SettingActivity;
import com.selviro.cue.ui.dialog.DialogUtils;

import java.io.InputStream;

/**
 *    desc   : 我的界面
 */
public final class MineFragment extends TitleBarFragment<HomeActivity> {
    /**
     * Assigned in initView and used in initData, so initView has to run first; onDestroy checks it
     * for null before releasing it.
     */
    ADBannerLayout mADBanner; //横幅广告

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected void initView() {
        // 横幅广告
        mADBanner = findViewById(R.id.layout_ad_banner);

        // Each id listed here needs a matching case in onClick, because an id without a case is
        // ignored there.
        setOnClickListener(R.id.sb_me_get_device, R.id.sb_me_share, R.id.sb_me_feedback, R.id.sb_me_go_score, R.id.sb_me_setting);
    }

    @Override
    protected void initData() {
        mADBanner.loadAD(getAttachActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mADBanner != null)
            mADBanner.onDestroy();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sb_me_get_device: //领取免费设备
                BrowserActivity.start(getActivity(), "https://jinshuju.net/f/MyJegy");
                break;
            case R.id.sb_me_share: //分享给好友
                shareApp();
                break;
            case R.id.sb_me_feedback: //意见与反馈
                feedback();
                break;
            case R.id.sb_me_go_score: //应用评分
                goScore();
                break;
            case R.id.sb_me_setting: //设置界面
                startActivity(SettingActivity.class);
                break;
        }
    }


    /**
     * 分享App
     */
    private void shareApp() {
        //保存App二维码图片
        String imagePath = PathUtils.join(
                PathUtils.getInternalAppCachePath(),
                "app_qrcode.png");
        // The asset is written to the cache again on every share; if opening or saving fails, the
        // exception is only printed and the check below decides what gets shared.
        try (InputStream is = getActivity().getAssets().open("app_qrcode.png")) {
            ImageUtils.save(ImageUtils.getBitmap(is), imagePath, Bitmap.CompressFormat.PNG);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent shareIntent;
        // A file left by an earlier share still passes this check even when this save failed, so
        // the older image is attached.
        if (FileUtils.isFileExists(imagePath)) {
            shareIntent = IntentUtils.getShareTextImageIntent(getString(R.string.app_share_content), imagePath);
        } else {
            shareIntent = IntentUtils.getShareTextIntent(getString(R.string.app_share_content));
        }
        ActivityUtils.startActivity(shareIntent);
    }

    /**
     * 跳转到QQ
     */
    private void feedback() {
        // Opens the chat only when the chat app's package is installed; otherwise it shows an
        // error dialog rather than firing an intent that nothing handles.
        if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1"));
            startActivity(intent);
        } else {
            DialogUtils.showError(getContext(), R.string.error_no_qq);
        }
    }

    /**
     * 跳转到应用商店给App评分
     */
    private void goScore() {
        // startActivity throws when no installed app handles the market scheme, which leads to the
        // warning dialog in the catch block.
        try {
            String packageName = AppUtils.getAppPackageName();
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showWarning(getContext(), R.string.no_market_app);
        }
    }

    /**
     * Returns the opposite of the base class value, so this screen's status bar setting is always
     * the reverse of its parent's.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }
}
