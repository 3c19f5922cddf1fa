/*
 * Base for the app's Robolectric tests: every test runs with a network client that fails each
 * request and ends with utilcode's preferences cleared. Helpers start activities through
 * Robolectric's lifecycle, advance the main looper's clock, take the intents the app started, and
 * search a dialog's view tree by text to read it or click it. Other helpers seed the database with
 * aged texts, bind RecyclerView rows and fake a connected Bluetooth remote.
 */
package com.selviro.cue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyHttp;
import com.selviro.cue.app.AppApplication;
import com.selviro.cue.db.DBUtils;
import com.selviro.cue.db.TextDao;
import com.selviro.cue.ui.activity.HomeActivity;
import com.selviro.cue.ui.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import okhttp3.OkHttpClient;

/**
 * Runs the app under Robolectric as its manifest joins it, and follows the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Home checks for updates as it opens: tests reach no network unless they serve one. */
    @Before
    public void offline() {
        // Every request fails at the first interceptor with an IOException, so HTTP calls end in
        // their failure path without opening a connection.
        EasyHttp.setClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("no network in tests");
        }).build());
    }

    /** utilcodex keeps its SharedPreferences across tests: forget the consent for the next one. */
    @After
    public void forgetConsent() {
        // Clearing after each test means the next one starts without consent unless it calls
        // agree().
        SPUtils.getInstance().clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Consent as the privacy dialog's agree stores it, with the SDKs started. */
    protected static void agree() {
        SPUtils.getInstance().put("agree_privacy", true);
        ((AppApplication) app()).initSdk(app());
    }

    protected static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task that falls due;
        // idle(0) runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <A extends Activity> A start(Class<A> clazz, Intent intent) {
        // setup() drives the activity through create, start and resume, and idle(0) then runs what
        // those steps posted.
        A activity = Robolectric.buildActivity(clazz, intent).setup().get();
        idle(0);
        return activity;
    }

    /** The intent of the next screen the app started, or null. */
    protected static Intent nextStarted() {
        // Removes one recorded intent per call and returns null once none are left.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Starts the next screen the app asked for, as the system would: it must be in the manifest. */
    protected static <A extends Activity> A follow(Class<A> expected) {
        Intent intent = nextStarted();
        assertNotNull("no screen was started", intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // resolveActivity returns null for an activity missing from the manifest, which a plain
        // Robolectric start would not notice.
        assertNotNull("not in the manifest", app().getPackageManager().resolveActivity(intent, 0));
        // Starts the screen with the app's own intent so its extras reach it.
        return start(expected, intent);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** All text the latest dialog shows. */
    protected static String dialogText() {
        Dialog dialog = dialog();
        // Returns an empty string when no dialog has been shown or the latest one is no longer
        // showing, so contains checks then fail.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    protected static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        // Skips any view that is not VISIBLE, together with its whole subtree, so GONE or
        // INVISIBLE text never counts.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText is a TextView, so typed input is collected too; each text is followed by a
        // newline.
        if (view instanceof TextView) builder.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), builder);
        }
    }

    /** Clicks the view of the latest dialog that shows this text. */
    protected static void clickDialog(int textId) {
        View view = find(dialog().getWindow().getDecorView(), app().getString(textId));
        assertNotNull("no " + app().getString(textId) + " in the dialog", view);
        view.performClick();
        // Lets the work posted by the click run before the test looks again.
        idle(0);
    }

    protected static View find(View view, CharSequence text) {
        // Searches depth first and returns the first TextView whose whole text equals the given
        // one, hidden views included; partial matches do not count.
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A saved text, aged by the given milliseconds. */
    protected static TextDao saveText(long folderId, String title, String content, long ageMillis) {
        TextDao text = DBUtils.createTextDao(folderId, title, content);
        // Setting the modify time before saving makes list order and the ago labels follow
        // ageMillis; zero means now.
        text.setModifyTime(System.currentTimeMillis() - ageMillis);
        DBUtils.saveText(text);
        return text;
    }

    protected static HomeActivity home() {
        return start(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("fragmentClass", HomeFragment.class));
    }

    protected static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyler_view);
        // An exact 1080 by 4000 pixel layout makes the list bind the rows that fit, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    protected static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The Bluetooth-connect permission and a connected remote with that name. */
    protected static void connectRemote(String name) {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Fixes a device address, names the device and registers it with the shadow
        // BluetoothManager as connected over GATT.
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(remote).setName(name);
        shadowOf((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, remote);
    }

    protected static String s(int id, Object... args) {
        return app().getString(id, args);
    }
}
