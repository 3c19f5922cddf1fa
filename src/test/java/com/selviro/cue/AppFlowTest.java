/*
 * Drives the app's start-up and Home flows under Robolectric through AppTestCase's helpers. These
 * tests launch from the launcher intent, click dialog texts, advance the main looper's clock and
 * read the activities the app starts. Timing checks bracket each transition with two idle calls:
 * nothing may have started after the first, and Home must have started after the second.
 */
package com.selviro.cue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.selviro.cue.db.DBUtils;
import com.selviro.cue.db.FolderDao;
import com.selviro.cue.ui.activity.FolderActivity;
import com.selviro.cue.ui.activity.HomeActivity;
import com.selviro.cue.ui.activity.SplashActivity;
import com.selviro.cue.ui.activity.TextAddActivity;
import com.selviro.cue.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import androidx.viewpager.widget.ViewPager;

public class AppFlowTest extends AppTestCase {

    /**
     * Resolves the launch intent from the manifest, so the splash receives the same intent the
     * launcher would send.
     */
    private static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    @Test
    public void firstStartAsksConsentAndAgreeOpensHomeWhenNoSplashAd() {
        start(SplashActivity.class, launcher());
        // A first start shows the consent dialog because no agree_privacy flag is stored;
        // AppTestCase clears the preferences after every test.
        assertTrue(dialogText().contains(s(R.string.privacy_content)));

        clickDialog(R.string.agree);
        assertTrue(SPUtils.getInstance().getBoolean("agree_privacy"));
        // the ad fetch waits 1 s, the stand-in answers no ad, the splash stays up 2 s from the fetch
        idle(2900);
        // Home must not have started by 2.9 s but must have by 3.1 s, bracketing the three seconds
        // described above.
        assertNull(nextStarted());
        idle(200);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rejectClosesTheApp() {
        SplashActivity splash = start(SplashActivity.class, launcher());
        clickDialog(R.string.reject);
        assertTrue(splash.isFinishing());
        // SPUtils gives false for a missing key, so this holds whether reject stores false or
        // stores nothing.
        assertFalse(SPUtils.getInstance().getBoolean("agree_privacy"));
    }

    @Test
    public void laterStartOpensHomeAfterAboutOneAndAHalfSeconds() {
        agree();
        SplashActivity splash = start(SplashActivity.class, launcher());
        // With consent already stored, the splash shows no dialog, or only one that is already
        // closed.
        assertFalse(dialog() != null && dialog().isShowing());
        idle(1400);
        // Home starts between 1.4 s and 1.6 s after launch.
        assertNull(nextStarted());
        idle(200);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeTabsAddMenuAndBackTwiceWithTheToastLogged() {
        agree();
        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("fragmentClass", HomeFragment.class));
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.tv_home_navigation_title).isSelected());
        home.findViewById(R.id.menu_me).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.tv_me_navigation_title).isSelected());

        home.findViewById(R.id.menu_add).performClick();
        // idle(0) lets due main-looper tasks run, so the icon is read after the menu has shown and
        // again after it is dismissed.
        idle(0);
        assertEquals(R.mipmap.ic_home_close, shadowOf(((android.widget.ImageView) home.findViewById(R.id.iv_home_add)).getDrawable()).getCreatedFromResId());
        dialog().dismiss();
        idle(0);
        assertEquals(R.mipmap.ic_home_add, shadowOf(((android.widget.ImageView) home.findViewById(R.id.iv_home_add)).getDrawable()).getCreatedFromResId());

        idle(2000); // Robolectric's clock starts near 0
        // The first press shows the exit hint and starts nothing; a second press right after
        // starts an intent in the home category, leaving the app.
        home.onBackPressed();
        idle(0);
        assertEquals(s(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
        // ToastLogInterceptor logs the toast's caller
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ToastUtils")) {
            // Looks for an INFO entry whose message starts with the caller's file position in
            // HomeActivity and ends with the hint text.
            logged |= item.type == Log.INFO && item.msg.startsWith("(HomeActivity.java:") && item.msg.endsWith(s(R.string.home_exit_hint));
        }
        assertTrue(logged);
        assertNull(nextStarted());
        home.onBackPressed();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void secondAddClickWithinTheIntervalIsDropped() {
        FolderDao folder = DBUtils.createFolderDao("Talks");
        DBUtils.saveFolder(folder);
        FolderActivity activity = start(FolderActivity.class, new Intent(app(), FolderActivity.class).putExtra("folder", folder));
        View add = activity.findViewById(R.id.iv_home_add);
        // Two taps in a row must start exactly one TextAddActivity carrying the folder's id as
        // folderId. nextStarted consumes one intent per call, so null afterwards means the second
        // tap started nothing.
        add.performClick();
        add.performClick();
        Intent intent = nextStarted();
        assertEquals(TextAddActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals((long) folder.getFolderId(), intent.getLongExtra("folderId", 0));
        assertNull(nextStarted());

        // the advice the build weaves: Home's "+" tapped twice shows one menu
        View homeAdd = home().findViewById(R.id.menu_add);
        // Counts the dialogs shown so far because earlier steps may have shown some; two taps must
        // add exactly one.
        int shown = ShadowDialog.getShownDialogs().size();
        homeAdd.performClick();
        homeAdd.performClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}
