/*
 * Robolectric tests for the floating prompter window that opens from a text row's window button.
 * The main test pauses the Choreographer so frames come only as run() moves the clock. It then
 * takes one TextWindow through play, stepping, reset, speed and size changes, remote keys,
 * dragging, settings, hiding to an icon and closing. It reads the window's fields and style 1
 * through DBUtils. Its steps share state: the window stays open and scrolled from one step to the
 * next. The second test checks that, without the overlay permission, the confirm button leads
 * through UtilsTransActivity to the system's overlay settings.
 */
package com.selviro.cue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.selviro.cue.AppTestCase;
import com.selviro.cue.R;
import com.selviro.cue.db.DBUtils;
import com.selviro.cue.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

/** The floating prompter window, opened from a text's window button. */
public class TextWindowTest extends AppTestCase {

    /**
     * 200 lines make the text far taller than the window, so scrolling has room.
     */
    private static final String SPEECH = "Thank you all for coming.\n".repeat(200);

    /** Lets the clock run in steps, so each step gets its animation frame. */
    private static void run(long millis) {
        // Idles in 100 ms steps and rounds up: run(4000) makes 40 steps, and run(250) would make
        // 3, or 300 ms.
        for (long step = 0; step < millis; step += 100) idle(100);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void key(View view, int action) {
        view.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
    }

    @Test
    public void windowShowsTheTextPlaysMovesDragsAndHidesToAnIcon() {
        connectRemote("TCQ-AI-1 remote");
        // The overlay permission is granted here, so the button opens the window instead of the
        // tip dialog the second test expects.
        ShadowSettings.setCanDrawOverlays(true);
        saveText(0, "Speech", SPEECH, 0);
        HomeActivity home = home();
        row(home, 0).findViewById(R.id.btn_text_floating_window).performClick();
        // Paused after the click, so from here frames come only from run().
        ShadowChoreographer.setPaused(true);
        run(200);
        TextWindow window = TextWindow.getInstance(home);
        assertTrue(window.layout_content_root.isAttachedToWindow());
        View content = window.layout_content_root.findViewById(R.id.tv_content);
        assertEquals(SPEECH, ((TextView) content).getText().toString());

        // play: the 3 s start delay of the default style, then scrolling
        window.tv_start.performClick();
        // 4 s covers the 3 s countdown plus 1 s of scrolling.
        run(4000);
        assertTrue(window.mIsPlaying);
        assertTrue(window.mPlayScrollView.getScrollY() > 0);
        int y = window.mPlayScrollView.getScrollY();
        window.tv_move_down.performClick();
        assertFalse(window.mIsPlaying);
        // Stepping down pauses playback and jumps by a third of the window height in integer
        // pixels: at height 900 from scroll 120 it lands on 420.
        assertEquals(y + window.mContentWindowLayoutParams.height / 3, window.mPlayScrollView.getScrollY());
        // reset during the start delay cancels the countdown
        window.tv_start.performClick();
        run(1000);
        window.tv_reset.performClick();
        // Running 4 s past the cancelled countdown shows playback never started.
        run(4000);
        assertFalse(window.mIsPlaying);

        // scroll time per pixel: speed 10 is normal, 5 adds 25 %, 20 takes half off and is not doubled
        window.seekbar_start_delay.setProgress(0);
        // Indexed by the speed value itself, so 21 slots cover 0 to 20.
        double[] perPixel = new double[21];
        for (int speed : new int[]{10, 5, 20}) {
            window.seekbar_play_speed.setProgress(speed);
            // The pixels still to scroll: content height minus the viewport minus the current
            // scroll. Dividing the duration by this gives milliseconds per pixel, whatever point
            // the previous run stopped at.
            int left = window.mLayoutContent.getHeight() - window.mPlayScrollView.getHeight() - window.mPlayScrollView.getScrollY();
            window.tv_start.performClick();
            run(600);
            perPixel[speed] = window.mAnimator.getDuration() / (double) left;
            // The second click stops playback, so each speed starts from a stopped window.
            window.tv_start.performClick();
        }
        // At speed 20 the time per pixel is a quarter of the speed-10 time, within 0.01.
        assertEquals(1.25, perPixel[5] / perPixel[10], 0.01);
        assertEquals(0.25, perPixel[20] / perPixel[10], 0.01);
        // the smallest size the bar allows still plays
        window.seekbar_play_speed.setProgress(10);
        // 0 is the bar's lowest size; the duration must still be positive.
        window.seekbar_text_size.setProgress(0);
        window.tv_start.performClick();
        run(600);
        assertTrue(window.mAnimator.getDuration() > 0);
        window.tv_start.performClick();

        // the remote's play/pause reaches the text: one press plays
        key(content, KeyEvent.ACTION_DOWN);
        // Down then up, as a press. Start delay is 0 from earlier, so 4 s is ample.
        key(content, KeyEvent.ACTION_UP);
        run(4000);
        assertTrue(window.mIsPlaying);

        // dragging the text moves the window and saves its place in style 1
        int x = DBUtils.getStyle(1L).getWindowX();
        touch(window.mPlayScrollView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(window.mPlayScrollView, MotionEvent.ACTION_MOVE, 130, 160);
        touch(window.mPlayScrollView, MotionEvent.ACTION_UP, 130, 160);
        assertEquals(x + 30, DBUtils.getStyle(1L).getWindowX());
        assertEquals(60, DBUtils.getStyle(1L).getWindowY());

        // the menu's style settings are saved in style 1, its list holds every text
        window.tv_settings.performClick();
        run(200);
        assertTrue(window.tv_style_settings.isAttachedToWindow());
        // Only one text was saved, so the list holds one item.
        assertEquals(1, window.mTextListAdapter.getItemCount());
        window.seekbar_text_size.setProgress(44);
        // Called as the end of a drag would be; the size is then read back from style 1.
        window.onStopTrackingTouch(window.seekbar_text_size);
        assertEquals(44, DBUtils.getStyle(1L).getTextSize());

        // closing during the start delay cancels the countdown
        window.seekbar_start_delay.setProgress(3);
        window.tv_start.performClick();
        run(1000);
        window.iv_close.performClick();
        run(4000);
        assertFalse(window.layout_content_root.isAttachedToWindow());
        assertTrue(window.iv_icon.isAttachedToWindow());
        touch(window.iv_icon, MotionEvent.ACTION_DOWN, 10, 10);
        // Tapping the icon brings the content back, still not playing, which shows the countdown
        // was cancelled.
        touch(window.iv_icon, MotionEvent.ACTION_UP, 10, 10);
        run(1000);
        assertTrue(window.layout_content_root.isAttachedToWindow());
        assertFalse(window.mIsPlaying);

        // Closing the window removes both the content and the icon.
        window.iv_close_window.performClick();
        run(200);
        assertFalse(window.layout_content_root.isAttachedToWindow());
        assertFalse(window.iv_icon.isAttachedToWindow());
    }

    @Test
    public void withoutTheOverlayPermissionAConfirmLeadsToTheSystemRequest() {
        connectRemote("TCQ-AI-1 remote");
        saveText(0, "Speech", SPEECH, 0);
        row(home(), 0).findViewById(R.id.btn_text_floating_window).performClick();
        // setCanDrawOverlays is never called here, so the button shows the permission tip instead
        // of the window.
        assertTrue(dialogText().contains(s(R.string.tip_floating_window_permission)));
        // the system's settings screen for the request
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "DrawOverlayDetails";
        // Registers a settings screen for that exact intent, package URI included, so it resolves
        // in Robolectric's package manager.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app().getPackageName())), settings);

        clickDialog(R.string.common_confirm);
        follow(UtilsTransActivity.class);
        // The overlay settings intent is the next one started after the trip through
        // UtilsTransActivity.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
    }
}
