/*
 * Robolectric tests of BrowserActivity's start-up overlay and engine choice, each launched through
 * Launch.start with AppConfig.siteUrl set to the example site. The tests cover the X5 and system
 * engines, browser and app mode, the agree and close buttons, and an overlay locked after launch.
 * Where the overlay's state is checked it starts visible, and dismissing it is what loads the site
 * into the chosen page WebView.
 */
package app.browser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.BrowserWebClient;
import app.dialog.SystemWebClient;
import config.AppConfig;
import webshell.app.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void x5BrowserModeShowsOverlayThenLoadsSite() {
        BrowserActivity activity = Launch.start(true, true);
        assertEquals(View.VISIBLE, activity.lawOverlay.getVisibility());
        // In X5 mode the system WebView is hidden.
        assertEquals(View.GONE, activity.systemWebView.getVisibility());
        activity.findViewById(R.id.agree).performClick();
        assertEquals(View.GONE, activity.lawOverlay.getVisibility());
        assertEquals("https://www.example.com/", shadowOf(Launch.page(activity)).getLastLoadedUrl());
        // showUrlBar true leaves the URL bar visible once the site loads.
        assertEquals(View.VISIBLE, activity.searchText.getVisibility());
    }

    @Test
    public void systemAppModeShowsOverlayThenLoadsSite() {
        BrowserActivity activity = Launch.start(false, false);
        assertEquals(View.VISIBLE, activity.lawOverlay.getVisibility());
        assertEquals(View.GONE, activity.x5WebView.getVisibility());
        // App mode hides the URL bar and installs a SystemWebClient whose mode is 0.
        assertEquals(View.GONE, activity.searchText.getVisibility());
        assertEquals(0, ((SystemWebClient) shadowOf(activity.systemWebView).getWebViewClient()).mode);
        activity.findViewById(R.id.agree).performClick();
        assertEquals("https://www.example.com/", shadowOf(activity.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void x5AppModeUsesTheActivitysClients() {
        BrowserActivity activity = Launch.start(true, false);
        assertTrue(activity.x5WebView.getWebViewClient() instanceof BrowserWebClient);
        assertEquals(0, ((BrowserWebClient) activity.x5WebView.getWebViewClient()).mode);
        // While unlocked, close also dismisses the overlay and loads the site.
        activity.findViewById(R.id.close).performClick();
        assertEquals("https://www.example.com/", shadowOf(Launch.page(activity)).getLastLoadedUrl());
    }

    @Test
    public void lockedOverlayYieldsOnlyToAgree() {
        BrowserActivity activity = Launch.start(false, true);
        // Set after launch, so the click handler must read it when clicked rather than at
        // start-up.
        AppConfig.overlayLocked = true;
        activity.findViewById(R.id.close).performClick();
        assertEquals(View.VISIBLE, activity.lawOverlay.getVisibility());
        // Nothing is loaded while the locked overlay stays up.
        assertEquals(null, shadowOf(activity.systemWebView).getLastLoadedUrl());
        activity.findViewById(R.id.agree).performClick();
        assertEquals(View.GONE, activity.lawOverlay.getVisibility());
    }
}
