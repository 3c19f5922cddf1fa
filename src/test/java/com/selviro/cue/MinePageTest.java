/*
 * Robolectric tests, built on the AppTestCase helpers, for the update check, the Mine page rows,
 * help, settings with About, and the ad lookups. Update tests queue one JSON answer on a local
 * MockWebServer and give EasyHttp a client that sends every request to that server, keeping only
 * its path. await then pumps the main looper until the answer, which arrives on another thread,
 * has been handled. The other tests click views by id and check the next started intent, the
 * latest dialog's text or the Robolectric log. The server is shut down after every test.
 */
package com.selviro.cue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.hjq.http.EasyHttp;
import com.selviro.cue.ui.activity.AboutActivity;
import com.selviro.cue.ui.activity.BrowserActivity;
import com.selviro.cue.ui.activity.HomeActivity;
import com.selviro.cue.ui.activity.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The update check, the Mine page, help, settings and About, and the ads. */
public class MinePageTest extends AppTestCase {

    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own server with an empty
     * queue.
     */
    private final MockWebServer updateServer = new MockWebServer();

    @After
    public void stopServer() throws IOException {
        // Runs after every test, including those that never called serveVersion.
        updateServer.shutdown();
    }

    /** The update server on this machine, answering with that version. */
    private void serveVersion(int versionCode) throws IOException {
        // Only one answer is queued, so each update test expects the app to make one request.
        // forceUpdate is true here, which the first test relies on.
        updateServer.enqueue(new MockResponse().setBody("{\"versionCode\":" + versionCode + ",\"versionName\":\"1.1.0\","
                + "\"forceUpdate\":true,\"updateContent\":\"Faster scrolling\",\"apkUrl\":\"https://updates.example/cue.apk\"}"));
        updateServer.start();
        // The interceptor rebuilds each URL from the encoded path alone, so a request for
        // /AppVersionInfo.json on any host reaches updateServer as /AppVersionInfo.json, and any
        // query string is dropped.
        EasyHttp.setClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(updateServer.url(chain.request().url().encodedPath())).build())).build());
    }

    /** The answer comes on OkHttp's thread: let the main looper run until it has come. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds. Each sleeps 50 ms of real time so the OkHttp thread can finish, then
        // idles the looper 50 ms so posted callbacks run. The worst case is about 5 s of each.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Fails the test when the condition is still false after the last round, instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Opens home, taps the Mine tab and calls idle(0) so the click's posted work can run before
     * the page is used.
     */
    private static HomeActivity minePage() {
        HomeActivity home = home();
        home.findViewById(R.id.menu_me).performClick();
        idle(0);
        return home;
    }

    @Test
    public void homeShowsTheUpdateDialogForANewerVersion() throws Exception {
        // The manual-check test treats version 1 as the installed one, so 2 counts as newer.
        serveVersion(2);
        home();
        idle(1000);
        await(() -> dialogText().contains("Faster scrolling"));
        // takeRequest gives the first recorded request, which shows the interceptor kept the app's
        // own path.
        assertEquals("/AppVersionInfo.json", updateServer.takeRequest().getPath());
        assertTrue(dialogText().contains(s(R.string.update_title, "1.1.0")));
        // forceUpdate from the JSON means the dialog has no later button and cannot be cancelled.
        assertFalse("forced: no later", dialogText().contains(s(R.string.update_later)));
        assertFalse(shadowOf(dialog()).isCancelable());
        clickDialog(R.string.update_now);
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // apkUrl from the JSON goes unchanged into an ACTION_VIEW intent.
        assertEquals("https://updates.example/cue.apk", download.getDataString());
    }

    @Test
    public void manualCheckWithTheSameVersionSaysNoUpdate() throws Exception {
        agree();
        serveVersion(1);
        SettingActivity settings = start(SettingActivity.class, new Intent(app(), SettingActivity.class));
        settings.findViewById(R.id.sb_setting_update).performClick();
        // The no-update answer appears as a toast, and waiting for it also means the request has
        // ended.
        await(() -> s(R.string.update_no_update).equals(ShadowToast.getTextOfLatestToast()));
        // the wait dialog stood from the request's start to its end
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(s(R.string.common_loading)));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void mineRowsOpenTheirPagesOrTellWhatIsMissing() {
        HomeActivity home = minePage();
        home.findViewById(R.id.sb_me_get_device).performClick();
        // follow gives the BrowserActivity started by the click; its WebView must load the form
        // with JavaScript on.
        BrowserActivity browser = follow(BrowserActivity.class);
        assertEquals("https://jinshuju.net/f/MyJegy", shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(((WebView) browser.findViewById(R.id.web_view)).getSettings().getJavaScriptEnabled());

        home.findViewById(R.id.sb_me_share).performClick();
        Intent share = nextStarted();
        // The share may come wrapped in a chooser, so the inner intent is unwrapped and both forms
        // pass.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(s(R.string.app_share_content), share.getStringExtra(Intent.EXTRA_TEXT));
        // The attachment must be a content URI under the app's FileProvider authority.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.selviro.cue.utilcode.fileprovider/"));

        home.findViewById(R.id.sb_me_feedback).performClick();
        assertTrue(dialogText().contains(s(R.string.error_no_qq)));

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // nothing resolves, so the score row's store intent fails and no_market_app is shown. It
        // is switched off again so later starts are only recorded.
        shadowOf(app()).checkActivities(true); // no app store here
        home.findViewById(R.id.sb_me_go_score).performClick();
        assertTrue(dialogText().contains(s(R.string.no_market_app)));
        shadowOf(app()).checkActivities(false);

        home.findViewById(R.id.sb_me_setting).performClick();
        follow(SettingActivity.class);
    }

    @Test
    public void helpOpensTheBundledPage() throws IOException {
        HomeActivity home = home();
        home.findViewById(R.id.iv_home_help).performClick();
        BrowserActivity browser = follow(BrowserActivity.class);
        assertEquals("file:///android_asset/web/help.html", shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opening and closing the asset fails the test with IOException if web/help.html is not
        // bundled.
        app().getAssets().open("web/help.html").close();
    }

    @Test
    public void aboutFromSettingsCallsOnceTheCallPermissionIsGranted() {
        SettingActivity settings = start(SettingActivity.class, new Intent(app(), SettingActivity.class));
        settings.findViewById(R.id.sb_setting_about).performClick();
        AboutActivity about = follow(AboutActivity.class);
        // The permission is granted before the tap, so the contact tap is expected to start the
        // call itself.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.tv_contact).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:8600000000000", call.getDataString());
    }

    @Test
    public void homeAndMineAdsEndInTheNoAdAnswer() {
        HomeActivity home = minePage();
        boolean homeNoAd = false, bannerNoAd = false;
        // The flags are ORed over every log line, so order and repeats do not matter. The Chinese
        // text is compared as it stands.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            homeNoAd |= item.msg.contains("home 无广告");
            bannerNoAd |= item.msg.contains("banner 无广告");
        }
        assertTrue(homeNoAd);
        assertTrue(bannerNoAd);
        // With no ad, the container keeps no child views and the activity stays open.
        assertEquals(0, ((android.view.ViewGroup) home.findViewById(R.id.ad_container)).getChildCount());
        assertFalse(home.isFinishing());
    }
}
