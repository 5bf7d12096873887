/*
 * Launches WebViewActivity with title and url extras under Robolectric and checks several
 * behaviours: the page it loads online and with no active network, the one-time switch to a
 * bundled asset page after a load error, the progress bar, back and close handling, and the open
 * helper. The shadow WebView records the last URL passed to loadUrl. It also exposes the
 * WebViewClient and WebChromeClient that the activity installed, so tests call their callbacks
 * directly in place of real page events.
 */
package com.midemex.agreement_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midemex.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String SERVICE_URL = "http://localhost/service.htm";
    /**
     * Bundled pages in the app's assets folder; the offline and error paths must load one of
     * these.
     */
    private static final String LOCAL_PRIVACY = "file:///android_asset/privacy.htm";
    private static final String LOCAL_SERVICE = "file:///android_asset/service.htm";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup runs the first load, so loaded() already reports it when this returns.
     */
    private WebViewActivity launch(String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("title", title).putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private WebViewActivity launchOffline(String title, String url) {
        // A null active network makes the device read as offline before the activity is created.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        return launch(title, url);
    }

    private static WebView webView(WebViewActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    private static String loaded(WebViewActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    @Test
    public void showsTheTitleAndLoadsTheUrlOnline() {
        WebViewActivity activity = launch("《用户协议》", SERVICE_URL);
        assertEquals("《用户协议》", ((TextView) activity.findViewById(R.id.web_view_title)).getText().toString());
        assertEquals(SERVICE_URL, loaded(activity));

        // An empty or missing title must show as empty text.
        for (String title : new String[]{"", null}) {
            activity = launch(title, SERVICE_URL);
            assertEquals("", ((TextView) activity.findViewById(R.id.web_view_title)).getText().toString());
        }
    }

    @Test
    public void offlineLoadsTheBundledPageThatMatchesTheTitleOrUrl() {
        // Offline, a privacy title in either language, or a url naming Privacy even under a
        // user-agreement title, picks the privacy page. Anything else, including a null title and
        // url, picks the service page.
        assertEquals(LOCAL_PRIVACY, loaded(launchOffline("《隐私政策》", "http://localhost/a.htm")));
        assertEquals(LOCAL_PRIVACY, loaded(launchOffline("Privacy Policy", "http://localhost/a.htm")));
        assertEquals(LOCAL_PRIVACY, loaded(launchOffline("《用户协议》", "http://localhost/Privacy.htm")));
        assertEquals(LOCAL_SERVICE, loaded(launchOffline("《用户协议》", SERVICE_URL)));
        assertEquals(LOCAL_SERVICE, loaded(launchOffline(null, null)));
    }

    @Test
    public void aFailedStartingUrlSwapsToTheLocalPageOnce() {
        WebViewActivity activity = launch("《用户协议》", SERVICE_URL);
        WebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. An error for a URL other than the starting one
        // must change nothing.
        shadow.getWebViewClient().onReceivedError(webView, -2, "offline", "http://localhost/other.htm");
        assertEquals(SERVICE_URL, loaded(activity));
        // An error for the starting URL must swap to the matching local page.
        shadow.getWebViewClient().onReceivedError(webView, -2, "offline", SERVICE_URL);
        assertEquals(LOCAL_SERVICE, loaded(activity));
        // Loading the online URL again and failing again must leave it loaded, so the swap happens
        // only once per activity.
        webView.loadUrl(SERVICE_URL);
        shadow.getWebViewClient().onReceivedError(webView, -2, "offline", SERVICE_URL);
        assertEquals(SERVICE_URL, loaded(activity));

        // Offline at start the local page is already the fallback, so a failure loads nothing.
        activity = launchOffline("《用户协议》", SERVICE_URL);
        shadowOf(webView(activity)).getWebViewClient()
                .onReceivedError(webView(activity), -2, "offline", SERVICE_URL);
        assertEquals(LOCAL_SERVICE, loaded(activity));
    }

    @Test
    public void progressBarShowsFollowsAndHidesWithTheLoad() {
        WebViewActivity activity = launch("《用户协议》", SERVICE_URL);
        WebView webView = webView(activity);
        ProgressBar bar = activity.findViewById(R.id.web_view_progress_bar);

        // The bar must show on page start, take the chrome client's progress value as it is (60
        // stays 60), and be GONE once the page finishes.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, SERVICE_URL, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        assertEquals(60, bar.getProgress());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, SERVICE_URL);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        WebViewActivity activity = launch("《用户协议》", SERVICE_URL);
        // With two history entries, the first back press must go back one page and leave the
        // activity open; the second must finish it.
        shadowOf(webView(activity)).pushEntryToHistory(SERVICE_URL);
        shadowOf(webView(activity)).pushEntryToHistory("http://localhost/next.htm");

        pressBack(activity);
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(WebViewActivity activity) {
        // A full down-then-up pair, so the test holds whether the activity reacts on key down or
        // on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void closeButtonCloses() {
        WebViewActivity activity = launch("《用户协议》", SERVICE_URL);
        // The close button is taken as the second child of the title's parent bar, so reordering
        // that bar breaks this test.
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.web_view_title).getParent();
        bar.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openStartsThePageWithItsTitleAndUrl() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // open accepts any Activity and must put the title and url into the same extras that
        // launch sets.
        WebViewActivity.open(game, "《隐私政策》", "http://localhost/privacy.htm");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("《隐私政策》", started.getStringExtra("title"));
        assertEquals("http://localhost/privacy.htm", started.getStringExtra("url"));
    }
}
