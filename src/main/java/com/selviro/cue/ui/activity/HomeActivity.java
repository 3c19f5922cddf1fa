/*
 * Hosts a two-page pager (home and mine) under a custom bottom bar, plus an add button that opens
 * a menu for creating text or folders. start() puts the requested fragment class in the launch
 * intent. initData builds the adapter and then runs onNewIntent, which turns that class into a
 * page index. switchFragment is the single place that syncs the tab highlight with the pager, and
 * it is used for taps, incoming intents and state restore.
 */
package com.selviro.cue.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.base.FragmentPagerAdapter;
import com.selviro.cue.R;
import com.selviro.cue.aop.SingleClick;
import com.selviro.cue.app.AppActivity;
import com.selviro.cue.app.AppFragment;
import com.selviro.cue.db.DBUtils;
import com.selviro.cue.other.DoubleClickHelper;
import com.selviro.cue.other.event.EventUtils;
import com.selviro.cue.other.event.MessageEvent;
import com.selviro.cue.other.utils.MyUtils;
import com.selviro.cue.ui.dialog.DialogUtils;
import com.selviro.cue.ui.dialog.HomeAddDialog;
import com.selviro.cue.ui.dialog.InputDialog;
import com.selviro.cue.ui.fragment.HomeFragment;
import com.selviro.cue.ui.fragment.MineFragment;

public final class HomeActivity extends AppActivity {

    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";


    public static void start(Context context) {
        start(context, HomeFragment.class);
    }

    /**
     * Outside an Activity, such as from an application context, Android requires
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager mViewPager;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    /**
     * Icon and title views of the two tabs, set by switchFragment through their selected state.
     */
    ImageView iv_home_navigation_icon;
    TextView tv_home_navigation_title;
    ImageView iv_me_navigation_icon;
    TextView tv_me_navigation_title;
    /**
     * The add button's image is swapped while the add menu is open; see showAddDialog.
     */
    ImageView iv_home_add;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_home_pager);
        iv_home_navigation_icon = findViewById(R.id.iv_home_navigation_icon);
        tv_home_navigation_title = findViewById(R.id.tv_home_navigation_title);
        iv_me_navigation_icon = findViewById(R.id.iv_me_navigation_icon);
        tv_me_navigation_title = findViewById(R.id.tv_me_navigation_title);

        iv_home_add = findViewById(R.id.iv_home_add);

        // The click targets are the menu_* containers, not the icon views found above.
        setOnClickListener(R.id.menu_home,
                R.id.menu_add,
                R.id.menu_me
                );
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_home:
                switchFragment(0);

                break;
            case R.id.menu_me:
                switchFragment(1);
                break;
            case R.id.menu_add:
                showAddDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The show and dismiss listeners flip iv_home_add between a close icon and an add icon, so the
     * button reflects whether the menu is open.
     */
    private void showAddDialog() {
        new HomeAddDialog
                .Builder<>(this)
                .setListener(new HomeAddDialog.OnListener() {

                    @Override
                    public void onAddText(BaseDialog dialog) {
                        TextAddActivity.startAdd(HomeActivity.this);
                    }

                    @Override
                    public void onAddFolder(BaseDialog dialog) {
                        // Adding a folder opens a second dialog; the typed name goes to
                        // createFolder on confirm, and cancel does nothing.
                        new InputDialog.Builder(getContext())
                                .setTitle(R.string.home_add_folder)
                                .setHint(R.string.hint_input_folder_name)
                                .setConfirm(getString(R.string.common_confirm))
                                .setCancel(getString(R.string.common_cancel))
                                .setListener(new InputDialog.OnListener() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog, String content) {
                                        createFolder(content);
                                    }

                                    @Override
                                    public void onCancel(BaseDialog dialog) {

                                    }
                                })
                                .show();
                    }


                })
                .addOnShowListener(dialog -> iv_home_add.setImageResource(R.mipmap.ic_home_close))
                .addOnDismissListener(dialog -> iv_home_add.setImageResource(R.mipmap.ic_home_add))
                .show();
    }

    /**
     * Null or empty names show an error and stop before any write; no duplicate-name check happens
     * here.
     */
    private void createFolder(String folder_name) {
        if (TextUtils.isEmpty(folder_name)) {
            DialogUtils.showError(getContext(), R.string.error_input_null_filename);
            return;
        }


        DBUtils.saveFolder(DBUtils.createFolderDao(folder_name));

        // The refresh event is posted after the save so that listeners reloading folders see the
        // new one.
        EventUtils.post(MessageEvent.TYPE_TEXT_FOLDER_REFRESH_DATA);

        DialogUtils.showOK(getContext(), R.string.add_folder_ok);
    }

    /**
     * The adapter order fixes the page indexes: HomeFragment is 0 and MineFragment is 1, which
     * switchFragment and onClick rely on.
     */
    @Override
    protected void initData() {
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        mPagerAdapter.addFragment(MineFragment.newInstance());
        mViewPager.setAdapter(mPagerAdapter);

        // Runs after setAdapter because onNewIntent reads mPagerAdapter; with start(context) the
        // class is HomeFragment, so page 0 opens.
        onNewIntent(getIntent());
        // The update check is delayed by 1000 ms, after the first page has been set up.
        postDelayed(() -> MyUtils.checkAppUpdate(HomeActivity.this, true), 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment class read from the extras is mapped to its adapter index, for example
        // MineFragment gives 1.
        switchFragment(mPagerAdapter.getFragmentIndex((Class<? extends AppFragment<?>>) getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page so onRestoreInstanceState can reopen it rather than falling back
        // to the intent's page.
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX));
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(int position) {
        iv_home_navigation_icon.setSelected(position == 0);
        iv_me_navigation_icon.setSelected(position == 1);
        tv_home_navigation_title.setSelected(position == 0);
        tv_me_navigation_title.setSelected(position == 1);
        mViewPager.setCurrentItem(position == 0 ? 0 : 1);
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 指定导航栏背景颜色
                .navigationBarColor(R.color.white);
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a hint; a second press within DoubleClickHelper's window
        // sends the user to the launcher instead of finishing this activity.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint);
            return;
        }

        ActivityUtils.startHomeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 回收 ViewPager 的适配器
        mViewPager.setAdapter(null);
    }
}
