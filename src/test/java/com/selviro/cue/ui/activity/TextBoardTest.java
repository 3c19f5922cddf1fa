/*
 * Robolectric tests for the prompter board opened from a text row's board button. The board shows
 * the text, counts down, scrolls and pauses, and reacts to remote keys. It saves its settings as
 * style 0, which the next board restores. openBoard saves one text, opens the board and pauses the
 * Choreographer so scrolling runs in clock time. drag mimics a user by calling onStopTrackingTouch
 * after setProgress, and icon tells play from stop by the play button's resource id. Tests that
 * preset style 0 save it before openBoard, so the board reads it when created. A device not named
 * as the remote leads to an error and no board.
 */
package com.selviro.cue.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.selviro.cue.AppTestCase;
import com.selviro.cue.R;
import com.selviro.cue.db.DBUtils;
import com.selviro.cue.db.StyleDao;
import com.selviro.cue.db.TextDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The prompter board, opened from a text's board button. */
public class TextBoardTest extends AppTestCase {

    /**
     * 200 lines make the text much taller than the screen, so scrolling has room.
     */
    private static final String SPEECH = "Good evening, everyone.\n".repeat(200);

    private static TextBoardActivity openBoard() {
        saveText(0, "Speech", SPEECH, 0);
        row(home(), 0).findViewById(R.id.btn_text_board).performClick();
        TextBoardActivity board = follow(TextBoardActivity.class);
        // from here animation frames come only as the clock moves, so scrolling takes its real time
        ShadowChoreographer.setPaused(true);
        return board;
    }

    private static int icon(TextBoardActivity board) {
        // getCreatedFromResId gives the mipmap the drawable was made from, e.g. ic_stop_w while
        // playing.
        return shadowOf(((ImageView) board.findViewById(R.id.iv_start)).getDrawable()).getCreatedFromResId();
    }

    /** Sets a seekbar as a user's drag would, which saves the style. */
    private static void drag(TextBoardActivity board, int seekBarId, int progress) {
        SeekBar seekBar = board.findViewById(seekBarId);
        seekBar.setProgress(progress);
        board.onStopTrackingTouch(seekBar);
    }

    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    @Test
    public void boardShowsTheTextCountsDownScrollsAndPauses() {
        connectRemote("TCQ-AI-1 remote");
        TextBoardActivity board = openBoard();
        assertEquals(SPEECH, ((TextView) board.findViewById(R.id.tv_content)).getText().toString());

        board.findViewById(R.id.iv_start).performClick();
        // After 100 ms the countdown layout shows; after 3 s more it is gone and scrolling has
        // begun.
        idle(100);
        assertEquals(View.VISIBLE, board.findViewById(R.id.layout_play_delay).getVisibility());
        idle(3000);
        assertEquals(View.GONE, board.findViewById(R.id.layout_play_delay).getVisibility());
        assertEquals(R.mipmap.ic_stop_w, icon(board));
        for (int i = 0; i < 4; i++) idle(500); // a frame per step
        int scrolled = board.findViewById(R.id.layout_play_view).getScrollY();
        assertTrue(scrolled > 0);

        board.findViewById(R.id.iv_start).performClick();
        assertEquals(R.mipmap.ic_start_w, icon(board));
        // Paused, so two more seconds leave the scroll unchanged.
        for (int i = 0; i < 4; i++) idle(500);
        assertEquals(scrolled, board.findViewById(R.id.layout_play_view).getScrollY());

        // remote keys: play/pause, and previous makes the text bigger
        board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // One press, down then up, toggles back to playing.
        board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertEquals(R.mipmap.ic_stop_w, icon(board));
        // Style 0 is read after the key and still gives the old size plus 10, so the key raises
        // the bar without saving: a stored 40 gives progress 50.
        board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertEquals(DBUtils.getStyle(0L).getTextSize() + 10, ((SeekBar) board.findViewById(R.id.seekbar_text_size)).getProgress());
    }

    @Test
    public void settingsAreSavedAsStyleZeroAndRestoredByTheNextBoard() {
        connectRemote("TCQ-AI-1 remote");
        TextBoardActivity board = openBoard();
        // Opens the settings panel that holds the controls used below.
        board.findViewById(R.id.iv_setting).performClick();
        drag(board, R.id.seekbar_text_size, 50);
        drag(board, R.id.seekbar_play_speed, 14);
        tap(board.findViewById(R.id.switch_mirroring));
        tap(board.findViewById(R.id.switch_showline));
        ((android.view.ViewGroup) board.findViewById(R.id.layout_bg_color_list)).getChildAt(2).performClick();
        // The show range row appears only once landscape is chosen.
        assertEquals(View.GONE, board.findViewById(R.id.layout_text_show_range).getVisibility());
        tap(board.findViewById(R.id.radio_landscape));
        assertEquals(View.VISIBLE, board.findViewById(R.id.layout_text_show_range).getVisibility());
        drag(board, R.id.seekbar_text_show_range, 70);

        // Every value is read back from style 0 with no explicit save; the drags and taps stored
        // them.
        StyleDao style = DBUtils.getStyle(0L);
        assertEquals(50, style.getTextSize());
        assertEquals(14, style.getPlaySpeed());
        assertTrue(style.getIsMirroring());
        assertEquals(2, style.getBgColorIndex());
        assertTrue(style.getIsLandscape());
        assertEquals(70, style.getTextShowRangePercent());

        // The qualifier change makes the next board start in a landscape configuration.
        RuntimeEnvironment.setQualifiers("+land"); // as the saved orientation turns the screen
        TextBoardActivity next = start(TextBoardActivity.class, board.getIntent());
        assertEquals(50, ((SeekBar) next.findViewById(R.id.seekbar_text_size)).getProgress());
        assertEquals("70%", ((TextView) next.findViewById(R.id.tv_text_show_range)).getText().toString());
        // A 70% range leaves 30% of the screen width as right padding, in integer pixels: at width
        // 1080 that is 324.
        assertEquals(ScreenUtils.getScreenWidth() * 30 / 100, next.findViewById(R.id.tv_content).getPaddingRight());
        // Mirroring shows as a horizontal scale of -1.
        assertEquals(-1f, next.findViewById(R.id.tv_content).getScaleX(), 0f);
        assertEquals(View.VISIBLE, next.findViewById(R.id.view_line_middle).getVisibility());
    }

    @Test
    public void noConnectedRemoteShowsAnError() {
        connectRemote("Headphones");
        saveText(0, "Speech", SPEECH, 0);
        row(home(), 0).findViewById(R.id.btn_text_board).performClick();
        assertTrue(dialogText().contains(s(R.string.no_connect_device)));
        // No activity was started after the error.
        assertEquals(null, nextStarted());
    }

    /** Speed 10 is normal; each step below adds 5 % (1 counts as 0), above takes 5 % off, and 20 or more is not doubled. */
    @Test
    public void scrollTimeFollowsTheSpeed() {
        connectRemote("TCQ-AI-1 remote");
        StyleDao style = DBUtils.getStyle(0L);
        // Delay 0 lets each click start the animator at once, so its duration can be read right
        // away.
        style.setStartDelay(0);
        DBUtils.saveStyle(style);
        TextBoardActivity board = openBoard();
        SeekBar speed = board.findViewById(R.id.seekbar_play_speed);
        long[] durations = new long[21];
        // Each speed gets a start, a read of the duration, then a stop.
        for (int value : new int[]{1, 2, 10, 14, 20}) {
            speed.setProgress(value);
            board.findViewById(R.id.iv_start).performClick();
            durations[value] = board.mAnimator.getDuration();
            board.findViewById(R.id.iv_start).performClick();
        }
        long normal = durations[10];
        assertTrue(normal > 0);
        // 2 ms tolerance for rounding: speed 1 gives 150% of normal.
        assertEquals(normal * 150 / 100, durations[1], 2);
        assertEquals(normal * 140 / 100, durations[2], 2);
        assertEquals(normal * 80 / 100, durations[14], 2);
        // Speed 20 gives a quarter of the normal time.
        assertEquals(normal / 4, durations[20], 2);

        // the smallest size the bar allows still plays
        speed.setProgress(10);
        ((SeekBar) board.findViewById(R.id.seekbar_text_size)).setProgress(0);
        // 0 is the bar's lowest size; the animator's duration must still be positive.
        board.findViewById(R.id.iv_start).performClick();
        assertTrue(board.mAnimator.getDuration() > 0);
    }

    /** Portrait uses the full width whatever width was saved for landscape. */
    @Test
    public void portraitBoardKeepsTheFullWidth() {
        connectRemote("TCQ-AI-1 remote");
        StyleDao style = DBUtils.getStyle(0L);
        // 60% is saved, which applies to landscape only, so the portrait right padding must stay
        // dp_15.
        style.setTextShowRangePercent(60);
        DBUtils.saveStyle(style);
        TextBoardActivity board = openBoard();
        assertEquals(board.getResources().getDimensionPixelSize(R.dimen.dp_15), board.findViewById(R.id.tv_content).getPaddingRight());
    }
}
