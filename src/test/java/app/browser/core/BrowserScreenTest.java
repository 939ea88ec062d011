/*
 * Robolectric tests of BrowserActivity's browser screen, most of them run once per engine: the
 * system WebView first, then X5. Each test launches through Launch.start, takes the WebViewClient
 * and WebChromeClient the activity installed on the page WebView, and calls their callbacks
 * directly. It then checks the URL bar, the progress bar, started intents, the back and forward
 * buttons and the window settings. The Scripts shadow replaces WebView's shadow for the whole
 * class so that every evaluateJavascript call is logged. AppConfig fields are static; Launch.start
 * resets them, so a test sets its own values after launching.
 */
package app.browser.core;

import static org.junit.Assert.*;
import static android.view.View.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.ProgressBar;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import config.AppConfig;
import webshell.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserScreenTest.Scripts.class)
public class BrowserScreenTest {

    /** Records every script, not only the last. */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        /**
         * Static, so it outlives each WebView and each test; a test must clear it before relying
         * on what it holds.
         */
        static final List<String> all = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            all.add(script);
            // Calling super keeps ShadowWebView's own handling of the call after the script is
            // logged.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * false selects the system WebView and true the X5 path; the tests loop over both in that
     * order.
     */
    static final boolean[] ENGINES = {false, true};

    static WebViewClient web(WebView page) {
        // Reads the client the activity registered on the shadowed page, so a test can invoke its
        // callbacks by hand.
        return shadowOf(page).getWebViewClient();
    }

    static WebChromeClient chrome(WebView page) {
        return shadowOf(page).getWebChromeClient();
    }

    static WebResourceRequest link(String url) {
        // Builds a WebResourceRequest proxy in which getUrl returns the parsed URL and
        // isForMainFrame returns true. Every other boolean method returns false and every other
        // method returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(BrowserScreenTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url)
                        : m.getReturnType() == boolean.class ? (Object) m.getName().equals("isForMainFrame") : null);
    }

    static void enter(BrowserActivity a, String text) {
        a.searchText.setText(text);
        // Only an Enter ACTION_DOWN is dispatched, so the loads asserted later show that the URL
        // bar submits on key down.
        a.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static String shown(BrowserActivity a) {
        return a.searchText.getText().toString();
    }

    static void idle() {
        // Advances the main looper by one second, running delayed tasks such as the progress
        // animation steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void urlBarLoadsTypedAddressAndShowsUrlThenTitle() {
        for (boolean x5 : ENGINES) {
            BrowserActivity a = Launch.start(x5, true);
            WebView page = Launch.page(a);
            // Input made only of whitespace must not load anything.
            enter(a, "  ");
            assertNull(shadowOf(page).getLastLoadedUrl());
            enter(a, "a.test/a");
            assertEquals("https://a.test/a", shadowOf(page).getLastLoadedUrl());
            enter(a, "http://a.test/b");
            assertEquals("http://a.test/b", shadowOf(page).getLastLoadedUrl());
            // While loading, the bar first shows the started URL, and a received title then
            // replaces it.
            web(page).onPageStarted(page, "https://a.test/c", null);
            assertEquals("https://a.test/c", shown(a));
            chrome(page).onReceivedTitle(page, "Title");
            assertEquals("Title", shown(a));
            // After onPageFinished the bar shows the value just pushed to history, not the earlier
            // title.
            shadowOf(page).pushEntryToHistory("Page");
            web(page).onPageFinished(page, "https://a.test/c");
            assertEquals("Page", shown(a));
        }
    }

    @Test
    public void linkAnimatesProgressThenPageProgressEndsIt() {
        for (boolean x5 : ENGINES) {
            BrowserActivity a = Launch.start(x5, true);
            WebView page = Launch.page(a);
            ProgressBar bar = a.findViewById(R.id.progress_bar);
            View view = x5 ? a.x5WebView : a.systemWebView;
            // Starting at 50 shows that following a link resets the bar to 0.
            bar.setProgress(50);
            // false lets the WebView load the link itself, while the activity shows and restarts
            // the progress bar.
            assertFalse(web(page).shouldOverrideUrlLoading(page, link("https://a.test/")));
            assertEquals(VISIBLE, bar.getVisibility());
            assertEquals(0, bar.getProgress());
            // After one second of looper time the animation has reached 95 and the bar is still
            // showing.
            idle();
            assertEquals(95, bar.getProgress());
            assertEquals(VISIBLE, bar.getVisibility());
            // Hides the page view so the test can see when page progress reveals it again.
            view.setVisibility(INVISIBLE);
            chrome(page).onProgressChanged(page, 30);
            assertEquals(VISIBLE, bar.getVisibility());
            // Page progress of 30 keeps the bar, 50 hides it but still leaves the page view
            // hidden.
            chrome(page).onProgressChanged(page, 50);
            assertEquals(GONE, bar.getVisibility());
            assertEquals(INVISIBLE, view.getVisibility());
            // Forcing the bar visible again shows that the pending animation still runs to 100 and
            // then hides the bar.
            bar.setVisibility(VISIBLE);
            idle();
            assertEquals(100, bar.getProgress());
            assertEquals(GONE, bar.getVisibility());
            // Progress 60 makes the page view visible again, which 50 did not do.
            chrome(page).onProgressChanged(page, 60);
            assertEquals(VISIBLE, view.getVisibility());

            // An untrusted-certificate error must be cancelled, so the page does not load.
            SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
            web(page).onReceivedSslError(page, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://a.test/"));
            assertTrue(shadowOf(handler).wasCancelCalled());
        }
    }

    @Test
    public void appModeRoutesLinks() {
        for (boolean x5 : ENGINES) {
            // showUrlBar false launches the app mode, in which links are routed.
            BrowserActivity a = Launch.start(x5, false);
            WebView page = Launch.page(a);
            WebViewClient client = web(page);
            // With inAppUrls empty, an https link stays in the WebView.
            assertFalse(client.shouldOverrideUrlLoading(page, link("https://any.a.test/")));
            // Comma-separated entries. The next call shows that Shop.a.test matches shop.a.test
            // regardless of case, stays in the WebView and starts no activity.
            AppConfig.inAppUrls = "shop.a.test,pay";
            assertFalse(client.shouldOverrideUrlLoading(page, link("https://Shop.a.test/x")));
            assertNull(shadowOf(a).getNextStartedActivity());
            // A host matching no entry is consumed with true and handed to an ACTION_VIEW intent
            // carrying the same URL.
            assertTrue(client.shouldOverrideUrlLoading(page, link("https://other.a.test/")));
            Intent out = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals("https://other.a.test/", out.getDataString());
            // Both tel: and mailto: links leave the WebView through a started activity whose data
            // is the original URL.
            for (String url : new String[]{"tel:123", "mailto:a@a.test"}) {
                assertTrue(client.shouldOverrideUrlLoading(page, link(url)));
                assertEquals(url, shadowOf(a).getNextStartedActivity().getDataString());
            }
            // An intent: URL is parsed into an Intent whose package is taken from its package=
            // field.
            String app = "intent://scan/#Intent;scheme=zxing;package=missing.app;end";
            assertTrue(client.shouldOverrideUrlLoading(page, link(app)));
            assertEquals("missing.app", shadowOf(a).getNextStartedActivity().getPackage());
            ShadowApplication apps = shadowOf(RuntimeEnvironment.getApplication());
            // With activity checking on, the missing package cannot be started; the link is still
            // consumed and no activity is recorded.
            apps.checkActivities(true);
            assertTrue(client.shouldOverrideUrlLoading(page, link(app)));
            assertNull(shadowOf(a).getNextStartedActivity());
            // Turned back off so the next engine pass starts without activity checks.
            apps.checkActivities(false);
        }
    }

    @Test
    public void appModePageFinishedSetsButtonsAndRunsPageScript() {
        for (boolean x5 : ENGINES) {
            BrowserActivity a = Launch.start(x5, false);
            WebView page = Launch.page(a);
            View back = a.findViewById(R.id.back), forward = a.findViewById(R.id.forward);
            // Set after launch so it is the script run when the next page finishes.
            AppConfig.pageScript = "run()";
            // Cleared because Scripts.all is static and still holds scripts from earlier
            // activities.
            Scripts.all.clear();
            shadowOf(page).pushEntryToHistory("https://a.test/1");
            shadowOf(page).pushEntryToHistory("https://a.test/2");
            // Two entries with the current one last, so back is possible and forward is not.
            web(page).onPageFinished(page, "https://a.test/2");
            assertTrue(Scripts.all.contains("run()"));
            assertTrue(back.isEnabled());
            assertFalse(forward.isEnabled());
            // Back moves the WebView to the previous entry, and the test then reports that page
            // finished so the buttons are refreshed.
            back.performClick();
            assertEquals("https://a.test/1", page.getUrl());
            web(page).onPageFinished(page, "https://a.test/1");
            assertFalse(back.isEnabled());
            assertTrue(forward.isEnabled());
            forward.performClick();
            assertEquals("https://a.test/2", page.getUrl());
        }
    }

    @Test
    public void startAppliesThemeFullscreenAndOrientation() {
        // Mask for testing the fullscreen bit in the window flags.
        int full = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        for (boolean x5 : ENGINES) {
            // Both engines' page settings must never allow mixed content.
            WebSettings settings = Launch.page(Launch.start(x5, true)).getSettings();
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        }
        BrowserActivity plain = Launch.start(false, false);
        // The default portraitOrientation "true" requests orientation 1,
        // SCREEN_ORIENTATION_PORTRAIT, and fullscreen stays off.
        assertEquals(1, plain.getRequestedOrientation());
        assertEquals(0, plain.getWindow().getAttributes().flags & full);
        // These changes come after the first launch, and the second activity is built straight
        // from the same intent without calling Launch.start, so they are not reset.
        AppConfig.themeColor = "#FF123456";
        AppConfig.fullscreen = true;
        AppConfig.portraitOrientation = "false";
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, plain.getIntent()).setup().get();
        // The theme string "#FF123456" is parsed into the status bar color 0xFF123456.
        assertEquals(0xFF123456, a.getWindow().getStatusBarColor());
        assertNotEquals(0, a.getWindow().getAttributes().flags & full);
        // portraitOrientation "false" gives orientation 0, SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(0, a.getRequestedOrientation());
    }
}
