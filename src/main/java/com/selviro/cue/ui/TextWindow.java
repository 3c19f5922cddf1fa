/*
 * Shows a floating teleprompter above other apps through three WindowManager overlays: a small
 * draggable icon, a content window that auto-scrolls text, and a style menu anchored to the
 * bottom. Tapping the icon calls showContent, which adds the content window, applies the saved
 * style once per showing, loads the text, moves key focus and removes the icon; hideContent undoes
 * this and can restore the icon. Style values live in one StyleDao row that the seek bars,
 * switches and colour swatches edit in memory, and updateStyleDao writes it to the database and
 * re-runs updateFocus. Playback runs from clickStart through an optional CountDownTimer to
 * startAutoScroll, whose ValueAnimator scrolls the NestedScrollView until the scroll listener
 * detects the bottom and, with loop play, restarts it. The flags isShowContentView,
 * isShowStyleMenu, mIsPlaying and mIsCountDownTimer are shared by these paths and decide what each
 * click, key or callback does.
 */
package com.selviro.cue.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.base.action.HandlerAction;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.selviro.cue.R;
import com.selviro.cue.db.DBUtils;
import com.selviro.cue.db.StyleDao;
import com.selviro.cue.db.TextDao;
import com.selviro.cue.other.utils.MyUtils;
import com.selviro.cue.ui.adapter.HomeListAdapter;
import com.selviro.cue.widget.MyTextView;

/**
 * 文字提词器
 */
public class TextWindow implements HandlerAction, View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * One shared window object; every caller of getInstance works on the same overlays and state.
     */
    private static TextWindow instance;

    /**
     * Creates the instance on the first call only, so later calls return the same object and their
     * context argument is not used.
     */
    public static TextWindow getInstance(Context context) {
        if (instance == null) {
            instance = new TextWindow(context);
        }
        return instance;
    }

    /**
     * Root views of the icon, content and menu overlays; each is added to and removed from the
     * WindowManager on its own.
     */
    private WindowManager mWindowManager;
    private Context mContext;
    private View mViewIcon, mViewContent, mViewMenu;

    /**
     * The content params are changed in place by dragging and by the size seek bars, and their
     * height is read by updateTextPlaceholderHeight and clickMoveText.
     */
    WindowManager.LayoutParams mIconWindowLayoutParams, mContentWindowLayoutParams, mMenuWindowLayoutParams;

    /**
     * Text currently loaded; null until the first switchText, and showContent compares its id to
     * decide whether to reload.
     */
    private TextDao mTextDao;
    /**
     * Style row with id 1, edited in memory by the controls and persisted only when updateStyleDao
     * runs.
     */
    StyleDao mStyleDao;

    /**
     * Mirror whether the content and menu windows are attached; updateFocus uses them to pick the
     * view that gets key events.
     */
    private boolean isShowContentView, isShowStyleMenu;
    /**
     * Set while a loop restart is scheduled, because onScrollChange fires on every scroll step at
     * the bottom and would otherwise post several restarts.
     */
    boolean isWaitLoopStart;

    ImageView iv_close, iv_icon;
    TextView tv_settings, tv_start;
    private MyTextView mTvContent;
    View view_content_bg, view_text_placeholder_top, view_text_placeholder_bottom;
    TextView tv_move_up, tv_move_down, tv_reset;
    View iv_close_window;

    ShapeRelativeLayout layout_content_root;
    LinearLayout mLayoutContent;
    NestedScrollView mPlayScrollView;

    View layout_play_delay;
    TextView tv_play_delay;
    /**
     * Remaining countdown seconds: loaded from the start delay in switchText and clickStart,
     * updated by onTick and zeroed by stopAutoScroll.
     */
    CountDownTimer mCountDownTimer;
    int mCountDownTimerTime;
    View view_line_middle, layout_center_menu;

    TextView tv_style_settings, tv_text_list;
    HomeListAdapter mTextListAdapter;

    View layout_style_settings;

    AppCompatSeekBar seekbar_window_width, seekbar_window_height;

    AppCompatSeekBar seekbar_start_delay, seekbar_text_size, seekbar_play_speed, seekbar_text_alpha, seekbar_bg_alpha;
    TextView tv_start_delay, tv_text_size, tv_play_speed, tv_text_alpha, tv_bg_alpha, tv_window_width, tv_window_height;
    SwitchCompat switch_ble_control, switch_highlight, switch_showline, switch_loop_play;
    LinearLayout layout_text_color_list;
    RecyclerView mRecyclerView;

    /**
     * The style must be loaded before initWindow, because the content window starts at the
     * position saved in it.
     */
    public TextWindow(Context context) {
        mContext = context;
        mStyleDao = DBUtils.getStyle(1L);

        //设置WindowManager参数
        initWindow();
        initView();
    }

    private void initView() {
        // Inflated without a parent because each view becomes the root of its own overlay window.
        mViewIcon = LayoutInflater.from(mContext).inflate(R.layout.text_window_icon, null);
        // Keeps the screen on while this overlay is attached; the content and menu views do the
        // same.
        mViewIcon.setKeepScreenOn(true);
        iv_icon = mViewIcon.findViewById(R.id.iv_icon);
        // Drags the icon by the change in raw screen coordinates since the last event. Raw values
        // are used because the view moves with its window, so view-local coordinates would shift
        // under the finger. A release within 100 ms and 50 px of the press counts as a tap and
        // opens the content.
        iv_icon.setOnTouchListener(new View.OnTouchListener() {
            private int x;
            private int y;
            private int downX;
            private int downY;

            private long touchDownTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = TimeUtils.getNowMills();
                        x = downX = (int) event.getRawX();
                        y = downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        mIconWindowLayoutParams.x = mIconWindowLayoutParams.x + movedX;
                        mIconWindowLayoutParams.y = mIconWindowLayoutParams.y + movedY;
                        mWindowManager.updateViewLayout(mViewIcon, mIconWindowLayoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        int xx = (int) event.getRawX();
                        int yy = (int) event.getRawY();

                        final int minTime = 100; // 时隔时间（豪秒）
                        final int diff = 50; // 坐标差距范围

                        if (TimeUtils.getNowMills() - touchDownTime <= minTime &&
                                Math.abs(xx - downX) <= diff &&
                                Math.abs(yy - downY) <= diff) { // 判断点击坐标X/Y轴差异在范围值内
                            // 点击悬浮窗
                            showContent(mTextDao);
                        }
                        break;
                    default:
                        break;
                }
                // Consuming ACTION_DOWN is what lets the icon receive the following move and up
                // events.
                return true;
            }
        });

        mViewContent = LayoutInflater.from(mContext).inflate(R.layout.text_window_content, null);
        mViewContent.setKeepScreenOn(true);

        iv_close = mViewContent.findViewById(R.id.iv_close);
        iv_close_window = mViewContent.findViewById(R.id.iv_close_window);

        tv_settings = mViewContent.findViewById(R.id.tv_settings);
        tv_start = mViewContent.findViewById(R.id.tv_start);
        mTvContent = mViewContent.findViewById(R.id.tv_content);
        view_text_placeholder_top = mViewContent.findViewById(R.id.view_text_placeholder_top);
        view_text_placeholder_bottom = mViewContent.findViewById(R.id.view_text_placeholder_bottom);

        tv_move_up = mViewContent.findViewById(R.id.tv_move_up);
        tv_move_down = mViewContent.findViewById(R.id.tv_move_down);
        tv_reset = mViewContent.findViewById(R.id.tv_reset);
        tv_move_up.setOnClickListener(this);
        tv_move_down.setOnClickListener(this);
        tv_reset.setOnClickListener(this);

        iv_close.setOnClickListener(this);
        tv_settings.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        iv_close_window.setOnClickListener(this);

        mLayoutContent = mViewContent.findViewById(R.id.layout_content);
        view_content_bg = mViewContent.findViewById(R.id.view_content_bg);
        layout_content_root = mViewContent.findViewById(R.id.layout_content_root);
        mPlayScrollView = mViewContent.findViewById(R.id.layout_play_view);// 播放内容

        layout_play_delay = mViewContent.findViewById(R.id.layout_play_delay); // 倒计时
        tv_play_delay = mViewContent.findViewById(R.id.tv_play_delay); // 倒计时文本
        view_line_middle = mViewContent.findViewById(R.id.view_line_middle);
        layout_center_menu = mViewContent.findViewById(R.id.layout_center_menu);

        //style settings
        mViewMenu = LayoutInflater.from(mContext).inflate(R.layout.text_window_menu, null);
        mViewMenu.setKeepScreenOn(true);
        tv_style_settings = mViewMenu.findViewById(R.id.tv_style_settings);
        tv_text_list = mViewMenu.findViewById(R.id.tv_text_list);
        mRecyclerView = mViewMenu.findViewById(R.id.recyler_view);
        layout_style_settings = mViewMenu.findViewById(R.id.layout_style_settings);

        // 放入Post中使其获取高度
        layout_style_settings.post(() -> {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            layoutParams.height = layout_style_settings.getLayoutParams().height;
            mRecyclerView.setLayoutParams(layoutParams);
        });

        tv_style_settings.setOnClickListener(this);
        tv_text_list.setOnClickListener(this);

        mTextListAdapter = new HomeListAdapter(mContext, false);
        // Choosing an item loads that text, scrolls to the top after 300 ms and shows a
        // confirmation toast.
        mTextListAdapter.setOnItemClickListener((recyclerView, itemView, position) -> switchText(mTextListAdapter.getItem(position).getTextDao(), true));
        mRecyclerView.setAdapter(mTextListAdapter);


        seekbar_text_size = mViewMenu.findViewById(R.id.seekbar_text_size);
        tv_text_size = mViewMenu.findViewById(R.id.tv_text_size);

        seekbar_play_speed = mViewMenu.findViewById(R.id.seekbar_play_speed);
        tv_play_speed = mViewMenu.findViewById(R.id.tv_play_speed);

        seekbar_start_delay = mViewMenu.findViewById(R.id.seekbar_start_delay);
        tv_start_delay = mViewMenu.findViewById(R.id.tv_start_delay);

        seekbar_window_height = mViewMenu.findViewById(R.id.seekbar_window_height);
        tv_window_height = mViewMenu.findViewById(R.id.tv_window_height);
        seekbar_window_width = mViewMenu.findViewById(R.id.seekbar_window_width);
        tv_window_width = mViewMenu.findViewById(R.id.tv_window_width);

        seekbar_text_alpha = mViewMenu.findViewById(R.id.seekbar_text_alpha);
        tv_text_alpha = mViewMenu.findViewById(R.id.tv_text_alpha);
        seekbar_bg_alpha = mViewMenu.findViewById(R.id.seekbar_bg_alpha);
        tv_bg_alpha = mViewMenu.findViewById(R.id.tv_bg_alpha);

        layout_text_color_list = mViewMenu.findViewById(R.id.layout_text_color_list);
        mViewMenu.findViewById(R.id.tv_menu_close).setOnClickListener(this);
        mViewMenu.findViewById(R.id.tv_ble_how_use).setOnClickListener(this);

        switch_ble_control = mViewMenu.findViewById(R.id.switch_ble_control);
        switch_highlight = mViewMenu.findViewById(R.id.switch_highlight);
        switch_showline = mViewMenu.findViewById(R.id.switch_showline);
        switch_loop_play = mViewMenu.findViewById(R.id.switch_loop_play);


        switch_ble_control.setOnCheckedChangeListener(this);
        switch_highlight.setOnCheckedChangeListener(this);
        switch_showline.setOnCheckedChangeListener(this);
        switch_loop_play.setOnCheckedChangeListener(this);

        seekbar_text_size.setOnSeekBarChangeListener(this);
        seekbar_play_speed.setOnSeekBarChangeListener(this);
        seekbar_start_delay.setOnSeekBarChangeListener(this);
        seekbar_window_height.setOnSeekBarChangeListener(this);
        seekbar_window_width.setOnSeekBarChangeListener(this);
        seekbar_text_alpha.setOnSeekBarChangeListener(this);
        seekbar_bg_alpha.setOnSeekBarChangeListener(this);

        // Each child of the colour row is a swatch; its position is the colour index passed to
        // MyUtils.getViewColor and saved in the style. The copy into index gives the lambda an
        // effectively final value.
        for (int i = 0; i < layout_text_color_list.getChildCount(); i++) {
            int index = i;
            layout_text_color_list.getChildAt(i).setOnClickListener(v -> {
                updateTextColor(index);
                mStyleDao.setTextColorIndex(index);
                updateStyleDao();
            });
        }

        // Runs on every scroll change, including those made by the animator. Reaching the bottom
        // stops playback. With loop play on, the same text is reloaded and scrolled to the top
        // 1000 ms later, and startAutoScroll is called 500 ms after that, so scrolling resumes
        // about 2000 ms after the bottom is reached because of startAutoScroll's own 500 ms.
        mPlayScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isScrollBottom()) {
                    stopAutoScroll();

                    if (!mIsPlaying && !isWaitLoopStart) {
                        isWaitLoopStart = true;
                        mPlayScrollView.postDelayed(() -> {
                            if (mStyleDao != null && mStyleDao.getIsLoopPlay()) {
                                switchText(); //循环播放
                                mPlayScrollView.postDelayed(() -> {
                                    startAutoScroll();
                                    isWaitLoopStart = false;
                                }, 500);
                            } else {
                                isWaitLoopStart = false;
                            }
                        }, 1000);
                    }
                }
            }
        });

        // Returning true for every event keeps the NestedScrollView's own finger scrolling from
        // running. A drag therefore moves the whole content window, and the text moves only
        // through the animator, the move buttons or a reload.
        mPlayScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int x;
            private int y;
            private int downX;
            private int downY;
            private long touchDownTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.e("Touch", "ACTION_DOWN", "一指按下");
                        touchDownTime = TimeUtils.getNowMills();
                        x = downX = (int) event.getRawX();
                        y = downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtils.e("Touch", "ACTION_MOVE", "移动");
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        mContentWindowLayoutParams.x = mContentWindowLayoutParams.x + movedX;
                        mContentWindowLayoutParams.y = mContentWindowLayoutParams.y + movedY;
                        mWindowManager.updateViewLayout(mViewContent, mContentWindowLayoutParams);

                        // The position goes into the style on each move step but is written to the
                        // database once, on ACTION_UP.
                        mStyleDao.setWindowX(mContentWindowLayoutParams.x);
                        mStyleDao.setWindowY(mContentWindowLayoutParams.y);
                        break;
                    case MotionEvent.ACTION_UP:
                        updateStyleDao();
                        int xx = (int) event.getRawX();
                        int yy = (int) event.getRawY();

                        final int minTime = 100; // 时隔时间（豪秒）
                        final int diff = 50; // 坐标差距范围

                        if (TimeUtils.getNowMills() - touchDownTime <= minTime &&
                                Math.abs(xx - downX) <= diff &&
                                Math.abs(yy - downY) <= diff) { // 判断点击坐标X/Y轴差异在范围值内
                            // A tap toggles the centre menu, and both close buttons follow its
                            // visibility.
                            layout_center_menu.setVisibility((layout_center_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
                            iv_close_window.setVisibility(layout_center_menu.getVisibility());
                            iv_close.setVisibility(layout_center_menu.getVisibility());
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 重新加载当前文字内容
     */
    private void switchText() {
        // Reloads the current text at once, with no delay before scrolling to the top and no
        // toast.
        switchText(mTextDao, false, false);
    }

    // 布尔值：是否提示切换成功
    private void switchText(TextDao dao, boolean isShowToast) {
        // Always delays the scroll to the top by 300 ms.
        switchText(dao, true, isShowToast);
    }

    // 布尔值：是否延迟滚动至顶部，是否提示切换成功
    private void switchText(TextDao dao, boolean isDelayScroll, boolean isShowToast) {
        // dao must not be null, because its content is read straight away. A running animator is
        // not stopped here, so callers that play stop it first, as tv_reset does.
        mTextDao = dao;
        mTvContent.setText(mTextDao.getContent());
        // A pending countdown is cancelled and hidden, and the remaining seconds are reset to the
        // configured start delay, so the next start counts down in full.
        if (mIsCountDownTimer)
            mCountDownTimer.cancel();
        mIsCountDownTimer = false;
        layout_play_delay.setVisibility(View.GONE);
        mCountDownTimerTime = mStyleDao.getStartDelay();
        // Posting lets the new text lay out before the scroll to the top runs.
        mPlayScrollView.postDelayed(() -> mPlayScrollView.fullScroll(NestedScrollView.FOCUS_UP), (isDelayScroll ? 300 : 0));

        if (isShowToast)
            ToastUtils.showShort(R.string.tip_switch_text_ok);
    }

    /**
     * mAnimator drives the scroll. mPendingStart holds the runnable that startAutoScroll posts, so
     * it can be removed during its 500 ms delay. mIsPlaying is true from when that runnable runs
     * until stopAutoScroll.
     */
    ValueAnimator mAnimator;
    Runnable mPendingStart;
    boolean mIsPlaying;
    boolean mIsCountDownTimer;

    /**
     * Listeners are removed before cancel so no further scrollBy runs. A running CountDownTimer is
     * not touched here; hideContent, switchText and clickStart cancel it themselves. Zeroing
     * mCountDownTimerTime makes the next clickStart reload the full start delay.
     */
    private void stopAutoScroll() {
        mIsPlaying = false;
        mPlayScrollView.removeCallbacks(mPendingStart);
        mCountDownTimerTime = 0;
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }

        updatePlayText();
    }

    private void updatePlayText() {
        // Shows the stop icon while playing and the start icon otherwise; the bounds must be set
        // because setCompoundDrawables draws the drawable only within its bounds.
        Drawable drawable = ResourceUtils.getDrawable(mIsPlaying ? R.mipmap.ic_stop_w : R.mipmap.ic_start_w);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_start.setCompoundDrawables(null, drawable, null, null);
    }

    private void updateStyleDao() {
        LogUtils.e("zmy", "updateStyleDao");
        // Persists the in-memory style, then re-runs updateFocus so key handling follows the
        // windows now shown.
        DBUtils.saveStyle(mStyleDao);

        updateFocus();
    }

    private void initWindow() {
        // All three windows use TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ALERT below
        // it. FLAG_NOT_TOUCH_MODAL passes touches outside a window to the windows behind it, and
        // without FLAG_NOT_FOCUSABLE the windows can take key focus.
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // 显示图标（点击后展示内容）
        mIconWindowLayoutParams = new WindowManager.LayoutParams();
        // 8.0新特性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mIconWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mIconWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        mIconWindowLayoutParams.format = PixelFormat.RGBA_8888;  //设置图片格式，效果为背景透明
        mIconWindowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mIconWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        mIconWindowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mIconWindowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // x is an offset from the top-centre gravity position; for example, a 1080 px wide screen
        // at density 3 gives 1080 − 180 = 900.
        mIconWindowLayoutParams.x = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60));
        mIconWindowLayoutParams.y = 0;


        // 全显内容
        mContentWindowLayoutParams = new WindowManager.LayoutParams();
        // 8.0新特性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContentWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mContentWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        mContentWindowLayoutParams.format = PixelFormat.RGBA_8888;  //设置图片格式，效果为背景透明
        mContentWindowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mContentWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mContentWindowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mContentWindowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The content window reopens where it was last dragged to.
        mContentWindowLayoutParams.x = mStyleDao.getWindowX();
        mContentWindowLayoutParams.y = mStyleDao.getWindowY();

        mMenuWindowLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mMenuWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mMenuWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        mMenuWindowLayoutParams.format = PixelFormat.RGBA_8888;  //设置图片格式，效果为背景透明
        // The menu sits at the bottom centre, apart from the top-anchored icon and content
        // windows.
        mMenuWindowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mMenuWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        mMenuWindowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mMenuWindowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        mMenuWindowLayoutParams.x = 0;
        mMenuWindowLayoutParams.y = 0;
    }

    /**
     * Posted so it runs after pending window adds and removes. Exactly one target is chosen in
     * priority order (content text, then the menu's style tab, then the icon); it gets focus and
     * the key handler, and the key listeners are cleared on the others.
     */
    private void updateFocus() {
        mTvContent.post(() -> {
            LogUtils.d("requestFocus", isShowContentView, isShowStyleMenu);
            if (isShowContentView) {
                mTvContent.setFocusable(true);
                mTvContent.setFocusableInTouchMode(true);
                mTvContent.requestFocus();
                tv_style_settings.setOnKeyListener(null);
                iv_icon.setOnKeyListener(null);
                mTvContent.setOnKeyDownListener((view, keyCode, event) -> {
                    return onKeyDownListener(event);
                });
            } else if (isShowStyleMenu) {
                tv_style_settings.setFocusable(true);
                tv_style_settings.setFocusableInTouchMode(true);
                tv_style_settings.requestFocus();
                mTvContent.setOnKeyDownListener(null);
                iv_icon.setOnKeyListener(null);
                tv_style_settings.setOnKeyListener((view, keyCode, event) -> {
                    return onKeyDownListener(event);
                });
            } else {
                iv_icon.setFocusable(true);
                iv_icon.setFocusableInTouchMode(true);
                iv_icon.requestFocus();
                mTvContent.setOnKeyListener(null);
                tv_style_settings.setOnKeyListener(null);
                iv_icon.setOnKeyListener((view, keyCode, event) -> {
                    return onKeyDownListener(event);
                });
            }
        });
    }

    /**
     * Acts only when the style enables this control. Handled keys return true for both down and up
     * so the system does not also act on them, but each key changes something only on ACTION_UP,
     * so one press acts once. Any other key returns false.
     */
    private boolean onKeyDownListener(KeyEvent event) {
        if (mStyleDao.getIsBleControl()) {
            LogUtils.e("zmy", "dispatchKeyEvent", event, event.getKeyCode());
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        seekbar_bg_alpha.setProgress(seekbar_bg_alpha.getProgress() - 10);
                    return true;
                }
                case KeyEvent.KEYCODE_VOLUME_UP: {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        seekbar_bg_alpha.setProgress(seekbar_bg_alpha.getProgress() + 10);
                    return true;
                }
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    // 单双击事件
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        playPauseClickCount++;
                        if (playPauseClickCount == 1) {// 第一次点击
                            // Dropping the earlier posted check before posting a new one means
                            // only the latest check decides.
                            removeCallbacks();
                            postDelayed(() -> {
                                if (playPauseClickCount == 1) {
                                    LogUtils.d("按键——单击");
                                    // 执行单击事件
                                    clickStart();
                                }
                                playPauseClickCount = 0;
                            }, 300);
                        } else if (playPauseClickCount >= 2) {// 第二次点击
                            removeCallbacks();
                            postDelayed(() -> {
                                if (playPauseClickCount >= 2) {
                                    // 执行双击事件
                                    LogUtils.d("按键——双击");
                                    if (isShowContentView) {
                                        hideContent(true);
                                    } else {
                                        showContent(mTextDao);
                                    }
                                }
                                playPauseClickCount = 0;
                            }, 300);
                        }
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        seekbar_text_size.setProgress(seekbar_text_size.getProgress() - 10);
                    return true;
                }
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        seekbar_text_size.setProgress(seekbar_text_size.getProgress() + 10);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns at once if the content is already showing, so the view is never added twice. The
     * style is applied after addView because the window-size seek bars call updateViewLayout,
     * which needs the view attached. Reopening with the same text id keeps the current scroll
     * position. Exceptions are printed and swallowed.
     */
    public void showContent(TextDao textDao) {
        try {
            if (isShowContentView)
                return;
            isShowContentView = true;
            mWindowManager.addView(mViewContent, mContentWindowLayoutParams);
            loadStyle();
            updateFocus();

            if (mTextDao == null || mTextDao.getId() != textDao.getId())
                switchText(textDao, false);
            hideIcon();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the icon is not attached, removeView throws and the exception is only printed.
     */
    private void hideIcon() {
        try {
            if (mWindowManager != null && mViewIcon != null)
                mWindowManager.removeView(mViewIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding the icon while it is already attached throws, and the exception is only printed.
     */
    private void showIcon() {
        try {
            mWindowManager.addView(mViewIcon, mIconWindowLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while the saved style has been applied to the current showing of the content window;
     * hideContent clears it.
     */
    boolean mIsLoadStyle;

    /**
     * The flag is set before the controls are filled, and each setProgress goes through
     * onProgressChanged, which applies the value to the views and windows. A switch changed here
     * updates the style but is not saved, because it is not pressed.
     */
    private void loadStyle() {
        if (mIsLoadStyle) {
            return;
        }

        updateTextPlaceholderHeight();
        switchStyleMenu(0);
        mIsLoadStyle = true;
        // 字号、播放速度、延时启动、窗口高度、窗口宽度、透明度、字体颜色、背景透明度、启用手柄翻页、高亮读词、非全屏显示提示线、循环播放
        seekbar_text_size.setProgress(mStyleDao.getTextSize());
        seekbar_play_speed.setProgress(mStyleDao.getPlaySpeed());
        seekbar_start_delay.setProgress(mStyleDao.getStartDelay());
        seekbar_window_height.setProgress(mStyleDao.getWindowHeight());
        seekbar_window_width.setProgress(mStyleDao.getWindowWidth());
        seekbar_text_alpha.setProgress(mStyleDao.getTextAlpha());
        seekbar_bg_alpha.setProgress(mStyleDao.getBgAlpha());
        updateTextColor(mStyleDao.getTextColorIndex());
        switch_ble_control.setChecked(mStyleDao.getIsBleControl());
        switch_highlight.setChecked(mStyleDao.getIsHighlight());
        switch_showline.setChecked(mStyleDao.getIsShowLine());
        switch_loop_play.setChecked(mStyleDao.getIsLoopPlay());
    }

    private void updateTextPlaceholderHeight() {
        // Each placeholder is half the window height, so the text can start at the middle of the
        // window and its last line can scroll up to the middle. updateWindowHeight calls this
        // again once the window has a pixel height.
        ViewGroup.LayoutParams layoutParams = view_text_placeholder_top.getLayoutParams();
        layoutParams.height = mContentWindowLayoutParams.height / 2;
        view_text_placeholder_top.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = view_text_placeholder_bottom.getLayoutParams();
        layoutParams2.height = mContentWindowLayoutParams.height / 2;
        view_text_placeholder_bottom.setLayoutParams(layoutParams2);
    }

    /**
     * Stops playback, a countdown and a pending start first, so nothing scrolls a detached view.
     * Clearing mIsLoadStyle makes the next showContent apply the saved style again. updateFocus
     * runs last so it sees the new visibility flags.
     */
    public void hideContent(boolean isShowIcon) {
        try {
            if (mIsPlaying)
                stopAutoScroll();
            if (mIsCountDownTimer) {
                mCountDownTimer.cancel();
                mIsCountDownTimer = false;
            }
            mPlayScrollView.removeCallbacks(mPendingStart);
            isShowContentView = false;
            mIsLoadStyle = false;

            if (mWindowManager != null && mViewContent != null)
                mWindowManager.removeView(mViewContent);

            // Any open menu is closed together with the content window.
            hideStyleMenu();

            // The close-window button passes false, which leaves no overlay on screen while the
            // instance stays alive.
            if (isShowIcon)
                showIcon();
            updateFocus();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTextColor(int index) {
        // Changes only the view; the swatch click saves the index.
        int color = MyUtils.getViewColor(index);
        mTvContent.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        // tv_menu_close and tv_settings share one toggle. tv_reset stops playback first, because
        // switchText does not stop the animator.
        switch (v.getId()) {
            case R.id.iv_close:
                this.hideContent(true);
                break;
            case R.id.iv_close_window:
                closeWindow();
                break;
            case R.id.tv_ble_how_use:
                ToastUtils.showShort("如何使用?");
                break;
            case R.id.tv_menu_close:
            case R.id.tv_settings:
                if (isShowStyleMenu)
                    hideStyleMenu();
                else
                    showStyleMenu();
                break;
            case R.id.tv_move_down:
                clickMoveText(false);
                break;
            case R.id.tv_move_up:
                clickMoveText(true);
                break;
            case R.id.tv_reset:
                stopAutoScroll();
                switchText(mTextDao, false);
                break;
            case R.id.tv_start:
                clickStart();
                break;
            case R.id.tv_style_settings:
                switchStyleMenu(0);
                break;
            case R.id.tv_text_list:
                switchStyleMenu(1);
                break;
        }
    }

    private void closeWindow() {
        hideContent(false);
    }

    /**
     * Stops playback, then scrolls by a third of the window height, negative when moving up. For
     * example, a 900 px window moves by 300 px, and when the integer division gives 0 nothing
     * scrolls.
     */
    private void clickMoveText(boolean forward) {
        stopAutoScroll(); // 暂停滚动
        int space = mContentWindowLayoutParams.height / 3;
        if (forward)
            space = 0 - space;

        LogUtils.e("clickMoveText", space);
        if (space != 0)
            mPlayScrollView.scrollBy(0, space);
    }

    private void switchStyleMenu(int type) {
        // Type 0 selects the style tab and any other value selects the text list. The style panel
        // becomes INVISIBLE, not GONE, so it keeps its layout space.
        boolean isStyleMenu = type == 0;// 风格菜单 || 文字列表
        tv_style_settings.setSelected(isStyleMenu);
        tv_text_list.setSelected(!isStyleMenu);
        layout_style_settings.setVisibility(isStyleMenu ? View.VISIBLE : View.INVISIBLE);
        mRecyclerView.setVisibility(isStyleMenu ? View.GONE : View.VISIBLE);
    }

    /**
     * Works only while the content window is shown. A press while playing pauses. Otherwise it
     * closes the menu, reloads the text if it is already at the bottom, and hides the centre menu.
     * If a countdown is running the press cancels it; if not, it starts a countdown or starts
     * scrolling.
     */
    private void clickStart() {
        if (!isShowContentView) {
            LogUtils.e("悬浮窗显示状态才能开始");
            return;
        }

        if (mIsPlaying) { // 暂停滚动
            stopAutoScroll();
        } else {
            // 收起菜单
            hideStyleMenu();

            // 已滚动至底部时重新加载
            if (isScrollBottom())
                switchText();

            layout_center_menu.setVisibility(View.GONE);
            iv_close_window.setVisibility(layout_center_menu.getVisibility());
            iv_close.setVisibility(layout_center_menu.getVisibility());
            // 开始滚动
            if (mIsCountDownTimer) {
                // The countdown overlay stays visible with its remaining number, so the next press
                // resumes from it. For example, a 5 s delay cancelled while showing 3 restarts as
                // a 3 s countdown.
                updatePlayText();// 取消
                mCountDownTimer.cancel();
                mIsCountDownTimer = false;
            } else {
                updatePlayText();
                // The full start delay is used when nothing remains or no paused countdown is on
                // screen.
                if (mCountDownTimerTime == 0 || layout_play_delay.getVisibility() == View.GONE)
                    mCountDownTimerTime = mStyleDao.getStartDelay();
                if (mCountDownTimerTime > 0) {
                    // The seconds are converted to milliseconds, with one tick per second.
                    mCountDownTimer = new CountDownTimer(mCountDownTimerTime * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Shows whole seconds rounded up. With a 3 s delay the first tick
                            // (millisUntilFinished about 2990) shows 3, then 2 and 1.
                            mCountDownTimerTime = (int) (millisUntilFinished / 1000) + 1;
                            layout_play_delay.setVisibility(View.VISIBLE);
                            tv_play_delay.setText(String.valueOf(mCountDownTimerTime));
                        }

                        @Override
                        public void onFinish() {
                            mIsCountDownTimer = false;
                            layout_play_delay.setVisibility(View.GONE);
                            // startAutoScroll adds its own 500 ms before the text moves.
                            startAutoScroll();
                        }
                    };
                    mIsCountDownTimer = true;
                    mCountDownTimer.start();// 创建后执行
                } else {
                    mIsCountDownTimer = false;
                    layout_play_delay.setVisibility(View.GONE);
                    startAutoScroll();// 开始 至滚动至底部
                }
            }
        }
    }

    /**
     * The posted runnable is kept in mPendingStart so stopAutoScroll and hideContent can remove it
     * before it runs. When it runs it replaces any running animator, then animates linearly from
     * the current scroll offset to the bottom over the time from getScrollTime.
     */
    private void startAutoScroll() {
        mPlayScrollView.postDelayed(mPendingStart = () -> {
            mIsPlaying = true;
            updatePlayText();

            if (mAnimator != null && mAnimator.isRunning()) {
                mAnimator.removeAllUpdateListeners();
                mAnimator.cancel();
                mAnimator = null;
            }
            int scrollHeight = getScrollHeight();

            mAnimator = ValueAnimator.ofInt(mPlayScrollView.getScrollY(), mPlayScrollView.getScrollY() + scrollHeight).setDuration(getScrollTime(scrollHeight));
            MyUtils.resetDurationScale(mAnimator);
            mAnimator.setInterpolator(new LinearInterpolator());
            // Only positive differences are applied, so the animator scrolls only forward and
            // skips frames where the view is already at or past the animated value.
            mAnimator.addUpdateListener(valueAnimator -> {
                // animaCount counts update frames; it is reset at the start and used only in log
                // output.
                animaCount++;
                int distance = (int) valueAnimator.getAnimatedValue() - mPlayScrollView.getScrollY();

                if (distance > 0) {
                    mPlayScrollView.scrollBy(0, distance);
                }
            });
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animaCount = 0;
                    LogUtils.e("Anima", "开始", animaCount);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils.e("Anima", "结束", animaCount);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    LogUtils.e("Anima", "取消", animaCount);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    LogUtils.e("Anima", "重复", animaCount);
                }
            });
            mAnimator.start();
        }, 500);
    }

    int animaCount = 0;

    /**
     * Base time is 10 ms per pixel, scaled by 15 / text size. Speeds below 10 add 5% per step and
     * speeds above 10 subtract 5% per step, with 1 treated as 0. The result is doubled unless the
     * speed is 20 or more. For example, 1000 px at size 30 and speed 10 gives 10000 × 0.5 × 2 =
     * 10000 ms; speed 16 gives 5000 − 30% = 3500, then ×2 = 7000 ms; speed 20 gives 5000 − 50% =
     * 2500 ms.
     */
    private long getScrollTime(int scrollHeight) {
        // 以标准速度移动1像素需要毫秒
        long time = scrollHeight * 10;
        LogUtils.d("速度：基础", time / 1000);
        // 根据字体大小加或减时间
        float coefficient = 15f / mStyleDao.getTextSize();
        time = (long) (time * coefficient);
        LogUtils.d("速度：字体大小", time / 1000, coefficient, mStyleDao.getTextSize());
        if (mStyleDao.getPlaySpeed() < 10) {
            // 小于默认需要加时间
            int speed = mStyleDao.getPlaySpeed() == 1 ? 0 : mStyleDao.getPlaySpeed();
            int p = (10 - speed) * 5;
            time = time + p * time / 100;
            LogUtils.d("速度：减速度 加时间 百分比", time / 1000, p);
        } else if (mStyleDao.getPlaySpeed() > 10) {
            // 大于默认需要减时间
            int p = (mStyleDao.getPlaySpeed() - 10) * 5;
            time = time - p * time / 100;
            LogUtils.d("速度：加速度 减时间百分比", time / 1000, p);
        }
        // 根据速度计算时间
        time = time * (mStyleDao.getPlaySpeed() >= 20 ? 1 : 2);
        LogUtils.e("速度：最终", "毫秒=" + time, "秒=" + time / 1000);
        return time;
    }

    /**
     * Remaining scroll distance is content height − viewport height − current offset; for example,
     * 3000 − 900 − 600 = 1500 px. It is 0 or negative at the bottom.
     */
    private int getScrollHeight() {
        int y = mLayoutContent.getHeight() - mPlayScrollView.getHeight() - mPlayScrollView.getScrollY();
        LogUtils.e(
                "mLayoutContent.getHeight()=" + mLayoutContent.getHeight(),
                "mPlayScrollView.getHeight()=" + mPlayScrollView.getHeight(),
                "mPlayScrollView.getScrollY()=" + mPlayScrollView.getScrollY(),
                "可滚动高度=" + y,
                "字数=" + mTextDao.getContent().length(),
                "播放速度=" + mStyleDao.getPlaySpeed()
        );
        return y;
    }

    /**
     * True when the viewport's bottom edge reaches the content's end, for example 2100 + 900 ≥
     * 3000, and also when the content is shorter than the viewport.
     */
    private boolean isScrollBottom() {
        return mLayoutContent.getHeight() <= (mPlayScrollView.getScrollY() + mPlayScrollView.getHeight());
    }

    /**
     * Playback stops and the text list is re-read from the database before the menu is attached,
     * and focus then moves to the menu. If it is already attached, addView throws and the
     * exception is only printed.
     */
    private void showStyleMenu() {
        try {
            isShowStyleMenu = true;
            stopAutoScroll();
            mTextListAdapter.setData(DBUtils.getAllTextList());
            mWindowManager.addView(mViewMenu, mMenuWindowLayoutParams);
            updateFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the menu is not attached, removeView throws, the exception is printed, and updateFocus is
     * skipped.
     */
    private void hideStyleMenu() {
        try {
            isShowStyleMenu = false;
            mWindowManager.removeView(mViewMenu);
            updateFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for both user and programmatic changes, so it applies the value to the views and the
     * style every time. Saving is left to onStopTrackingTouch. Both alpha mappings give about
     * 0.005 at 0 and 1.0 at 100, so the text and background never become fully transparent.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String text = String.valueOf(progress);
        switch (seekBar.getId()) {
            // 字号、播放速度、延时启动、窗口高度、窗口宽度、透明度、字体颜色、背景透明度、
            case R.id.seekbar_bg_alpha:
                tv_bg_alpha.setText(text);
                view_content_bg.setAlpha((progress + 0.5f) / 100.5f);
                mStyleDao.setBgAlpha(progress);
                break;
            case R.id.seekbar_play_speed:
                tv_play_speed.setText(text);
                mStyleDao.setPlaySpeed(progress);
                break;
            case R.id.seekbar_start_delay:
                tv_start_delay.setText(text);
                mStyleDao.setStartDelay(progress);
                break;
            case R.id.seekbar_text_alpha:
                mTvContent.setAlpha((progress + 0.5f) / 100.5f);
                tv_text_alpha.setText(text);
                mStyleDao.setTextAlpha(progress);
                break;
            case R.id.seekbar_text_size:
                tv_text_size.setText(text);
                // TextView.setTextSize(float) takes sp units.
                mTvContent.setTextSize(progress);
                mStyleDao.setTextSize(progress);
                break;
            case R.id.seekbar_window_height:
                tv_window_height.setText(text);
                // 高：最小高度 + 可用屏幕高度（去除状态栏、导航栏）的百分比
                updateWindowHeight(progress);
                mStyleDao.setWindowHeight(progress);
                break;
            case R.id.seekbar_window_width:
                tv_window_width.setText(text);
                // 宽：最小宽度 + 屏幕宽度的百分比
                updateWindowWidth(progress);
                mStyleDao.setWindowWidth(progress);
                break;
        }
    }

    /**
     * Width is the minimum plus progress percent of the rest of the screen; for example, a 1080 px
     * screen with a 300 px minimum at 50 gives 300 + 390 = 690 px. updateViewLayout requires the
     * content view to be attached.
     */
    private void updateWindowWidth(int progress) {
        int min = MyUtils.getWindowMinWH();
        int p = (ScreenUtils.getScreenWidth() - min) * progress / 100;
        mContentWindowLayoutParams.width = min + p;

        mWindowManager.updateViewLayout(mViewContent, mContentWindowLayoutParams);
    }

    /**
     * The same as the width, but measured against the screen height minus the status and
     * navigation bars. For example, 2340 − 80 − 130 − 300 = 1830 at 50 gives 300 + 915 = 1215 px,
     * and the placeholders are then resized to 607 px each.
     */
    private void updateWindowHeight(int progress) {
        int min = MyUtils.getWindowMinWH();
        int p = (ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - BarUtils.getNavBarHeight() - min) * progress / 100;
        mContentWindowLayoutParams.height = min + p;

        mWindowManager.updateViewLayout(mViewContent, mContentWindowLayoutParams);
        updateTextPlaceholderHeight();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Saving here writes the style once per drag instead of on every progress step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateStyleDao();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // 启用手柄翻页、高亮读词、非全屏显示提示线、循环播放
            case R.id.switch_ble_control:
                mStyleDao.setIsBleControl(isChecked);
                break;
            case R.id.switch_highlight:
                mStyleDao.setIsHighlight(isChecked);
                break;
            case R.id.switch_loop_play:
                mStyleDao.setIsLoopPlay(isChecked);
                break;
            case R.id.switch_showline:
                view_line_middle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mStyleDao.setIsShowLine(isChecked);
                break;
        }

        if (buttonView.isPressed()) {
            updateStyleDao();
        }
    }

    /**
     * Counts play/pause releases within the 300 ms window; the posted check resets it to 0.
     */
    int playPauseClickCount = 0; // 播放/暂停按钮点击计数

}
