/*
 * Full-screen teleprompter screen that shows one text passed in through the intent and scrolls it
 * upward at a speed derived from the saved style. A right-hand drawer edits that style: text size,
 * speed, start delay, show range, colours, mirroring, highlight, the middle line and orientation.
 * Each control writes into one shared StyleDao, which is saved to the database only after a user
 * action. Playback moves from idle, through an optional countdown, to a linear ValueAnimator that
 * drives the NestedScrollView. A touch, reaching the bottom, the drawer or the destroy callback
 * stops it, and media keys can drive it when key control is enabled.
 */
package com.selviro.cue.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.selviro.cue.R;
import com.selviro.cue.app.AppActivity;
import com.selviro.cue.db.DBUtils;
import com.selviro.cue.db.StyleDao;
import com.selviro.cue.db.TextDao;
import com.selviro.cue.other.utils.MyUtils;
import com.selviro.cue.ui.dialog.DialogUtils;
import com.selviro.cue.widget.MyTextView;

/**
 * Registers itself as the single listener for all four seek bars and all four switches, then tells
 * them apart by view id in the callbacks.
 */
public final class TextBoardActivity extends AppActivity implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The TextDao travels as a Serializable extra under the key "text", which initData reads back
     * with the same key.
     */
    public static void start(Context context, TextDao textDao){
        Intent intent = new Intent(context, TextBoardActivity.class);
        intent.putExtra("text", textDao);
        context.startActivity(intent);
    }

    DrawerLayout mDrawerLayout;
    MyTextView mTvContent;
    View layout_bottom;
    NestedScrollView mPlayScrollView;
    LinearLayout mLayoutContent;
    ImageView mIvStart;
    View layout_play_delay;
    TextView tv_play_delay;
    View view_line_middle;
    View view_text_placeholder_top,view_text_placeholder_bottom;
    AppCompatSeekBar seekbar_text_size,seekbar_play_speed,seekbar_start_delay,seekbar_text_show_range;
    TextView tv_text_size,tv_play_speed,tv_start_delay,tv_text_show_range;
    View view_current_text_color;
    LinearLayout layout_text_color_list;
    View view_current_bg_color;
    LinearLayout layout_bg_color_list;
    SwitchCompat switch_ble_control,switch_mirroring,switch_highlight,switch_showline;
    RadioGroup radio_group_screen_switch;
    View layout_text_show_range;

    @Override
    protected int getLayoutId() {
        return R.layout.text_board_activity;
    }

    @Override
    protected void initView() {
        // 隐藏状态栏和导航栏
        ScreenUtils.setFullScreen(this);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mTvContent = findViewById(R.id.tv_content);
        layout_bottom = findViewById(R.id.layout_bottom);
        mPlayScrollView = findViewById(R.id.layout_play_view);
        mLayoutContent = findViewById(R.id.layout_content);

        // 底部菜单
        mIvStart = findViewById(R.id.iv_start);
        // 顶部菜单
        layout_play_delay = findViewById(R.id.layout_play_delay);
        tv_play_delay = findViewById(R.id.tv_play_delay);
        // 设置
        view_line_middle = findViewById(R.id.view_line_middle);
        view_text_placeholder_top = findViewById(R.id.view_text_placeholder_top);
        view_text_placeholder_bottom = findViewById(R.id.view_text_placeholder_bottom);
        seekbar_text_size = findViewById(R.id.seekbar_text_size);
        tv_text_size = findViewById(R.id.tv_text_size);
        seekbar_play_speed = findViewById(R.id.seekbar_play_speed);
        tv_play_speed = findViewById(R.id.tv_play_speed);
        seekbar_start_delay = findViewById(R.id.seekbar_start_delay);
        tv_start_delay = findViewById(R.id.tv_start_delay);
        seekbar_text_show_range = findViewById(R.id.seekbar_text_show_range);
        tv_text_show_range = findViewById(R.id.tv_text_show_range);
        view_current_text_color = findViewById(R.id.view_current_text_color);
        layout_text_color_list = findViewById(R.id.layout_text_color_list);
        view_current_bg_color = findViewById(R.id.view_current_bg_color);
        layout_bg_color_list = findViewById(R.id.layout_bg_color_list);
        switch_ble_control = findViewById(R.id.switch_ble_control);
        switch_mirroring = findViewById(R.id.switch_mirroring);
        switch_highlight = findViewById(R.id.switch_highlight);
        switch_showline = findViewById(R.id.switch_showline);
        radio_group_screen_switch = findViewById(R.id.radio_group_screen_switch);
        layout_text_show_range = findViewById(R.id.layout_text_show_range);
        seekbar_text_size.setOnSeekBarChangeListener(this);
        seekbar_play_speed.setOnSeekBarChangeListener(this);
        seekbar_start_delay.setOnSeekBarChangeListener(this);
        seekbar_text_show_range.setOnSeekBarChangeListener(this);
        // Index i is shared by both palettes, so the i-th child of each list maps to the same
        // palette index in MyUtils.getViewColor. The background list must have at least as many
        // children as the text list. A tap applies the colour, stores the index and saves at once.
        for(int i=0; i< layout_text_color_list.getChildCount(); i++) {
            int index = i;
            layout_text_color_list.getChildAt(i).setOnClickListener(v -> {
                updateTextColor(index);
                mStyleDao.setTextColorIndex(index);
                updateStyleDao();
            });
            layout_bg_color_list.getChildAt(i).setOnClickListener(v -> {
                updateBgColor(index);
                mStyleDao.setBgColorIndex(index);
                updateStyleDao();
            });
        }
        switch_ble_control.setOnCheckedChangeListener(this);
        switch_mirroring.setOnCheckedChangeListener(this);
        switch_highlight.setOnCheckedChangeListener(this);
        switch_showline.setOnCheckedChangeListener(this);
        // Acts only when the chosen orientation differs from the current one, so checking the
        // already-active button does nothing. isPressed separates a user tap, which is persisted,
        // from a programmatic check() in loadStyle or onBackPressed, which only rotates the
        // screen.
        radio_group_screen_switch.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.radio_portrait && ScreenUtils.isLandscape()){
                if(findViewById(R.id.radio_portrait).isPressed()) {
                    mStyleDao.setIsLandscape(false);
                    updateStyleDao();
                }
                layout_text_show_range.setVisibility(View.GONE);
                ScreenUtils.setPortrait(this);
            }else if(checkedId == R.id.radio_landscape && ScreenUtils.isPortrait()){
                // The show-range setting only has an effect in landscape, so its row is shown here
                // and hidden in the portrait branch.
                layout_text_show_range.setVisibility(View.VISIBLE);
                if(findViewById(R.id.radio_landscape).isPressed()) {
                    mStyleDao.setIsLandscape(true);
                    updateStyleDao();
                }
                ScreenUtils.setLandscape(this);
            }
        });
        // Every scroll event checks for the bottom, so playback stops by itself once the last line
        // is in view, whether the animator or the user moved it.
        mPlayScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isScrollBottom()){
                    stopAutoScroll();
                }
            }
        });
        // Any finger-down on the text cancels auto scroll. Returning false lets the scroll view
        // still handle the gesture, so the user can drag manually.
        mPlayScrollView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                stopAutoScroll();
            }
            return false;
        });

        setOnClickListener(R.id.iv_back,R.id.iv_start,R.id.iv_setting,R.id.tv_ble_how_use);

        // Placeholder heights depend on the bottom bar's measured height, which is only known
        // after layout, so the method posts its work.
        updateTextPlaceholderHeight();
    }

    TextDao mTextDao;
    StyleDao mStyleDao;

    @Override
    protected void initData() {
        // A missing text shows an error dialog that finishes the activity on dismiss, but the
        // style below still loads in the meantime.
        mTextDao = (TextDao) getIntent().getSerializableExtra("text");
        if (mTextDao == null) {
            DialogUtils.showError(this, R.string.error_text_no_exist,dialog -> finish());
        }else{
            mTvContent.setText(mTextDao.getContent());
        }
        // 加载样式
        mStyleDao = DBUtils.getStyle(0L);
        // Style settings are loaded from a single record fetched with id 0L, so every text shares
        // one set of style settings.
        loadStyle();
    }

    /**
     *  加载样式
     */
    private void loadStyle(){

        // Each setProgress fires onProgressChanged, which updates the labels and the view and
        // writes the same value back into mStyleDao. Nothing is saved here, because saving happens
        // only in onStopTrackingTouch.
        seekbar_text_size.setProgress(mStyleDao.getTextSize());
        seekbar_play_speed.setProgress(mStyleDao.getPlaySpeed());
        seekbar_start_delay.setProgress(mStyleDao.getStartDelay());
        seekbar_text_show_range.setProgress(mStyleDao.getTextShowRangePercent());
        // 字体颜色
        updateTextColor(mStyleDao.getTextColorIndex());
        updateBgColor(mStyleDao.getBgColorIndex());
        switch_ble_control.setChecked(mStyleDao.getIsBleControl());
        switch_mirroring.setChecked(mStyleDao.getIsMirroring());
        switch_highlight.setChecked(mStyleDao.getIsHighlight());
        switch_showline.setChecked(mStyleDao.getIsShowLine());
        // check() triggers the radio listener. If the stored orientation differs from the current
        // one, this rotates the screen, and since the button is not pressed the value is not saved
        // again.
        radio_group_screen_switch.check(mStyleDao.getIsLandscape()?R.id.radio_landscape:R.id.radio_portrait);

    }

    /**
     *  更新到数据库
     */
    private void updateStyleDao(){
        LogUtils.e("zmy", "updateStyleDao");
        // Writes the whole shared StyleDao, so every field changed since the last save is
        // persisted together.
        DBUtils.saveStyle(mStyleDao);
    }

    /**
     *  更新背景颜色
     */
    private void updateBgColor(int bgColorIndex){
        // The background colour goes both on the swatch preview in the drawer and on the scroll
        // view behind the text.
        int viewColor = MyUtils.getViewColor(bgColorIndex);
        view_current_bg_color.setBackgroundColor(viewColor);
        mPlayScrollView.setBackgroundColor(viewColor);
    }
    /**
     *  更新字体颜色
     */
    private void updateTextColor(int textColorIndex){
        int textColor = MyUtils.getViewColor(textColorIndex);
        view_current_text_color.setBackgroundColor(textColor);
        mTvContent.setTextColor(textColor);
    }

    /**
     *  更新显示文字显示范围
     * @param progress 100为100%  30为30%
     */
    private void updateTextShowRange(int progress){
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_15);
        // The right padding is the unused share of the screen width. For example, on a 2000 px
        // wide landscape screen with progress 70, 2000 * 30 / 100 = 600 px. At progress 100 the
        // value is 0, which is then raised to the dp_15 padding used on the other sides.
        int paddingValue = ScreenUtils.getScreenWidth() * (100 - progress) / 100;
        if (paddingValue <= padding){
            paddingValue = padding;
        }
        mTvContent.setPadding(
                padding,
                padding,
                paddingValue,
                padding
        );
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks for the four view ids registered with setOnClickListener in initView.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                clickSetting();
                break;
            case R.id.iv_start:
                clickStart();
                break;
            case R.id.tv_ble_how_use:
                ToastUtils.showShort("如何使用?");
                break;
        }
    }

    /**
     * Toggle with three states. While playing, it stops. While counting down, it cancels the timer
     * but keeps the overlay and the remaining seconds. While idle, it starts a countdown or
     * scrolls at once. The drawer is closed first so the text is unobstructed.
     */
    private void clickStart(){
        closeDrawer();
        if (mIsPlaying){
            stopAutoScroll();
        }else{
            if (mIsCountDownTimer){
                mIvStart.setImageResource(R.mipmap.ic_start_w);
                mCountDownTimer.cancel();
                mIsCountDownTimer = false;
            }else{
                mIvStart.setImageResource(R.mipmap.ic_stop_w);
                // 是否有倒计时
                if (mCountDownTimerTime == 0 || layout_play_delay.getVisibility() == View.GONE){
                    mCountDownTimerTime = mStyleDao.getStartDelay();
                }
                if (mCountDownTimerTime > 0) {
                    // Counts down in whole seconds with a one-second tick. A 5-second delay gives
                    // a 5000 ms timer.
                    mCountDownTimer = new CountDownTimer(mCountDownTimerTime * 1000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Adds 1 so the display rounds up. For example, 4999 ms left shows 5,
                            // and the last tick, under 1000 ms, shows 1 rather than 0.
                            mCountDownTimerTime = (int) (millisUntilFinished / 1000) + 1;
                            layout_play_delay.setVisibility(View.VISIBLE);
                            tv_play_delay.setText(String.valueOf(mCountDownTimerTime));
                        }

                        @Override
                        public void onFinish() {
                            mIsCountDownTimer = false;
                            layout_play_delay.setVisibility(View.GONE);
                            startAutoScroll();
                        }
                    };
                    // Set before start() so a second press during the countdown takes the cancel
                    // branch above.
                    mIsCountDownTimer = true;
                    mCountDownTimer.start();
                }else{
                    mIsCountDownTimer = false;
                    layout_play_delay.setVisibility(View.GONE);
                    startAutoScroll();
                }
            }
        }
    }


    // 定时器
    CountDownTimer mCountDownTimer ;
    /**
     * Remaining countdown seconds, kept across a cancel so a later start can resume from it.
     */
    int mCountDownTimerTime;
    // 是否在播放中
    boolean mIsPlaying;
    // 是否在暂停中(倒计时中)
    boolean mIsCountDownTimer;

    /**
     * 判断是否滚动到底，用于判断播放完成并停止滚动
     */
    private boolean isScrollBottom() {
        // The end is reached when the scroll offset plus the viewport height covers the full
        // content height.
        return mLayoutContent.getHeight() <= mPlayScrollView.getScrollY()  + mPlayScrollView.getHeight();
    }

    /**
     * 获取剩余可滚动高度
     */
    private int getScrollHeight(){

        // Pixels still left to scroll. For example, content 5000, viewport 1800 and scrollY 1200
        // give 2000. The log reads mTextDao, so it relies on a text having been loaded.
        int scrollHeight = mLayoutContent.getHeight()  - mPlayScrollView.getHeight() - mPlayScrollView.getScrollY();

        LogUtils.e(
                "mLayoutContent.getHeight()="+mLayoutContent.getHeight(),
                "mPlayScrollView.getHeight()="+mPlayScrollView.getHeight(),
                "mPlayScrollView.getScrollY()="+mPlayScrollView.getScrollY(),
                "可滚动高度="+scrollHeight,
                "字数="+mTextDao.getContent().length(),
                "播放速度="+mStyleDao.getPlaySpeed()
        );

        return scrollHeight;
    }

    /**
     * 停止滚动播放
     */
    private void stopAutoScroll() {
        // The animator is torn down only while running. Its update listeners are removed before
        // cancel so no further scrollBy reaches the view.
        mIsPlaying = false;
        if(mAnimator != null && mAnimator.isRunning()) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        mIvStart.setImageResource(R.mipmap.ic_start_w);
    }

    ValueAnimator mAnimator;


    /**
     * 开始滚动播放
     */
    private void startAutoScroll() {
        // Any running animator is discarded first, so a restart never leaves two animators driving
        // the same scroll view.
        mIsPlaying = true;
        mIvStart.setImageResource(R.mipmap.ic_stop_w);

        if(mAnimator != null && mAnimator.isRunning()) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }

        int scrollHeight = getScrollHeight();
        // Animates from the current offset to the bottom, so a restart after a manual drag
        // continues from where the view now is, with a duration matching the distance left.
        mAnimator = ValueAnimator.ofInt(mPlayScrollView.getScrollY(),mPlayScrollView.getScrollY() + scrollHeight);
        MyUtils.resetDurationScale(mAnimator.setDuration(getScrollTime(scrollHeight)));
        mAnimator.setInterpolator(new LinearInterpolator()); // 线性
        mAnimator.addUpdateListener(animation -> {
            animaCount += 1;
            // Scrolls by the gap between the animated target and the real offset. Only forward
            // moves are applied, so the animation never pulls the view back above where the user
            // placed it.
            int y = (int) animation.getAnimatedValue() - mPlayScrollView.getScrollY();
            if(y > 0) {
                mPlayScrollView.scrollBy(0, y);
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // animaCount counts update frames and is only used by these log lines.
                animaCount = 0;
                LogUtils.e("Anima","开始",animaCount);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.e("Anima","结束",animaCount);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.e("Anima","取消",animaCount);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.e("Anima","重复",animaCount);
            }
        });

        mAnimator.start();
    }

    /**
     *  获取滚动时间（毫秒）
     */
    private long getScrollTime(int scrollHeight) {

        // 1，按照滚动高度*10计算基础时间
        long time = scrollHeight * 10;
        // The base duration is 10 ms per remaining pixel, so 2000 px gives 20000 ms before the
        // adjustments below.
        LogUtils.d("速度：基础",time/1000 );

        // 2，按照字体大小缩放时间，字号15为基准
        time *= 15.0F / mStyleDao.getTextSize();
        // Scales by 15 divided by the text size. Size 30 halves the time (20000 to 10000 ms), and
        // size 10 multiplies it by 1.5. The compound assignment truncates the float result back to
        // long.
        LogUtils.d("速度：字体大小",time/1000,15.0F / mStyleDao.getTextSize(),mStyleDao.getTextSize() );


        // 3，按照播放速度变化加减时间
        // 基础播放速度是10，每档增减5%
        int addPercentage = 0;
        if(mStyleDao.getPlaySpeed() < 10){
            // Below speed 10, each step down adds 5%. Speed 5 gives (10 - 5) * 5 = 25%, so 10000
            // becomes 12500 ms. Speed 1 is treated as 0 and gives 50%, while speed 2 gives 40%.
            addPercentage = (10 - (mStyleDao.getPlaySpeed() == 1 ? 0 : mStyleDao.getPlaySpeed()) )* 5;
            time += (time * addPercentage /  100);
            LogUtils.d("速度：减速度 加时间 百分比",time/1000,addPercentage );
        }else if(mStyleDao.getPlaySpeed() > 10){
            // Above speed 10, each step up removes 5%. Speed 14 gives 20%, so 10000 becomes 8000
            // ms.
            addPercentage = (mStyleDao.getPlaySpeed() -10)* 5;
            // 加速度，则减少时间
            time -= (time * addPercentage /  100);
            LogUtils.d("速度：加速度 减时间百分比",time/1000,addPercentage );
        }

        // 播放速度低于20时时间加倍
        time *= (mStyleDao.getPlaySpeed() >= 20 ? 1 :2);

        // Before this log the time was doubled for any speed below 20. The speed-5 example ends at
        // 25000 ms, while speed 20 or above keeps its value.
        LogUtils.e("速度：最终","毫秒="+time,"秒="+time/1000);
        return time;
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 默认导航栏背景颜色为黑色
                .navigationBarColor(R.color.black);
    }

    /**
     *  点击设置按钮
     */
    private void clickSetting(){
        // 停止滚动
        stopAutoScroll();

        if (!closeDrawer()){
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    int animaCount;

    /**
     *  更新滚动字幕控件高度
     *  getHeight()在创建的时候获取不到
     */
    private void updateTextPlaceholderHeight() {
        // Posted so the bottom bar has been measured. Each placeholder gets half of the screen
        // height left above the bar. For example, a 2400 px screen with a 200 px bar gives 1100 px
        // each.
        view_text_placeholder_top.post(() -> {
            ViewGroup.LayoutParams layoutParams = view_text_placeholder_top.getLayoutParams();
            layoutParams.height = (ScreenUtils.getScreenHeight() - layout_bottom.getHeight()) / 2 ;
            view_text_placeholder_top.setLayoutParams(layoutParams);
        });
        view_text_placeholder_bottom.post(() -> {
            ViewGroup.LayoutParams layoutParams = view_text_placeholder_bottom.getLayoutParams();
            layoutParams.height = (ScreenUtils.getScreenHeight() - layout_bottom.getHeight() ) / 2;
            view_text_placeholder_bottom.setLayoutParams(layoutParams);
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Neither the countdown nor the scroll runs on against the finished activity.
        if (mCountDownTimer != null) {
            // The timer is created lazily in clickStart, so it can still be null if playback never
            // started.
            mCountDownTimer.cancel();
        }
        stopAutoScroll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the range after a rotation. Portrait always uses full width, and landscape
        // parses the percentage from its label, which onProgressChanged writes as the number
        // followed by "%".
        if (ScreenUtils.isPortrait()){
            updateTextShowRange(100);
        }else{
            // Screen size changes with orientation, so the placeholder heights are recomputed too.
            updateTextShowRange(Integer.valueOf(tv_text_show_range.getText().toString().replace("%","")));
        }
        updateTextPlaceholderHeight();
    }

    /////////////////////////////////////////SeekBar//////////////////////////////////////////////////////

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label, the live view and mStyleDao follow every change, including programmatic ones
        // from loadStyle and the media keys.
        String value = String.valueOf(progress);
        switch (seekBar.getId()) {
            case R.id.seekbar_play_speed:
                tv_play_speed.setText(value);
                mStyleDao.setPlaySpeed(progress);
                break;
            case R.id.seekbar_start_delay:
                tv_start_delay.setText(value);
                mStyleDao.setStartDelay(progress);
                break;
            case R.id.seekbar_text_show_range:
                tv_text_show_range.setText(value+"%");
                // Show range is stored in any orientation but only narrows the text in landscape.
                updateTextShowRange(ScreenUtils.isLandscape() ? progress : 100);
                mStyleDao.setTextShowRangePercent(progress);
                break;
            case R.id.seekbar_text_size:
                tv_text_size.setText(value);
                // setTextSize with a plain number uses scaled pixels, so the progress value is the
                // font size in sp.
                mTvContent.setTextSize(progress);
                mStyleDao.setTextSize(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves once when the user releases the thumb, not on every progress step during the drag.
        updateStyleDao();
    }

    /////////////////////////////////////////Switch//////////////////////////////////////////////////////

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case updates the view where one exists and the matching StyleDao flag.
        switch (buttonView.getId()) {
            case R.id.switch_ble_control:
                mStyleDao.setIsBleControl(isChecked);
                break;
            case R.id.switch_mirroring:
                mTvContent.setMirrored(isChecked);
                mStyleDao.setIsMirroring(isChecked);
                break;
            case R.id.switch_highlight:
                mStyleDao.setIsHighlight(isChecked);
                break;
            case R.id.switch_showline:
                view_line_middle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mStyleDao.setIsShowLine(isChecked);
                break;
        }
        // 手动点击按钮需要更新到数据库
        if(buttonView.isPressed()) {
            // setChecked from loadStyle also lands here but is not pressed, so loading never
            // writes the style back.
            updateStyleDao();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////
    /**
     *  监听按键处理控制暂停播放和字体大小
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 获取按钮码  和 按键状态  0是按下，1是弹起
        if(mStyleDao.getIsBleControl()) {
            // Key handling applies only while key control is on. Otherwise every key falls through
            // to the default dispatch.
            LogUtils.e("zmy", "dispatchKeyEvent", event, event.getKeyCode());

            switch (event.getKeyCode()) {
                //调节音量键 增加
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Both volume keys are consumed with no action, so they do not change the
                    // volume while key control is on.
                    return true;
                //调节音量键 减少
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE://暂停/开始
                    // Acts on ACTION_UP only, so one press toggles once even though both down and
                    // up are delivered and consumed.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        clickStart();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_NEXT://字体减小
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Changes the size by 10 per press. setProgress clamps to the seek bar's
                        // range, and the change reaches the view and style through
                        // onProgressChanged.
                        seekbar_text_size.setProgress(seekbar_text_size.getProgress() - 10);
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS://字体增大
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        seekbar_text_size.setProgress(seekbar_text_size.getProgress() + 10);
                    }
                    return true;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     *  关闭抽屉
     * @return 抽屉原本是否打开
     */
    private boolean closeDrawer(){
        // Only the right-hand drawer is checked, the one clickSetting opens.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            return true;
        }
        return false;
    }

    /**
     *  关闭设置菜单
     */
    @Override
    public void onBackPressed() {
        // Back first closes the drawer. In landscape it then rotates to portrait through the radio
        // group, which is not pressed, so the stored orientation stays unchanged. Only in portrait
        // with the drawer closed does it leave the screen.
        if (!closeDrawer()){
            if(ScreenUtils.isLandscape()) {
                // 横屏->跳到竖屏
                radio_group_screen_switch.check(R.id.radio_portrait);
            }else {
                super.onBackPressed();
            }
        }
    }
}
