/*
 * Robolectric tests of the WebChromeClient that BrowserActivity installs on its page WebView,
 * several run on both engines. They cover JavaScript alert and confirm dialogs, geolocation
 * prompts, permission grants made from a non-UI thread, fullscreen custom video views, file
 * choosers and the error dialog. Each test passes callbacks that write what the page would receive
 * into seen. Several need main-looper idling because the client posts work there. listen()
 * subscribes this test to EventBus by reflection so the video test can record the MessageEvent
 * code it posts.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.browser.core.BrowserActivity;
import app.browser.core.BrowserApp;
import app.browser.core.Launch;
import app.dialog.ConfirmDialog;
import config.AppConfig;
import event.MessageEvent;
import webshell.app.R;

@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {
    /**
     * false runs the system WebView and true runs X5.
     */
    private static final boolean[] ENGINES = {false, true};
    private static final String SITE = "https://www.example.com/";
    /**
     * Collects values from callbacks and events in arrival order; tests clear it before asserting.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * EventBus handler on the posting thread that records only the event's code.
     */
    public void onEvent(MessageEvent event) {
        seen.add(event.code);
    }

    // register() refuses Android without EventBus's Android part; subscribe as it does
    private void listen() throws Exception {
        // subscribe is private, so it is made accessible and called with a hand-built
        // SubscriberMethod using POSTING mode, priority 0 and not sticky.
        Method subscribe = EventBus.class.getDeclaredMethod("subscribe", Object.class, SubscriberMethod.class);
        subscribe.setAccessible(true);
        subscribe.invoke(EventBus.getDefault(), this, new SubscriberMethod(
                getClass().getMethod("onEvent", MessageEvent.class), MessageEvent.class, ThreadMode.POSTING, 0, false));
    }

    // the page WebView's chrome client: the project's, or X5's adapter to it
    private static WebChromeClient chrome(BrowserActivity a) {
        return shadowOf(Launch.page(a)).getWebChromeClient();
    }

    /**
     * Joins the texts of the given views with '|' and drops the leading one, e.g. title and
     * message ids give "Tip|Hi you".
     */
    private static String text(Dialog dialog, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) texts.append('|').append(((TextView) dialog.findViewById(id)).getText());
        return texts.substring(1);
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jsDialogsAnswerThePage() {
        for (boolean x5 : ENGINES) {
            BrowserActivity a = Launch.start(x5, true);
            seen.clear();
            // The JsResult callback receives the result, so confirming the alert records true.
            JsResult alert = new JsResult(r -> seen.add(r.getResult()));
            // true tells the WebView the app shows its own dialog, and the HTML tags are shown as
            // plain text.
            assertTrue(chrome(a).onJsAlert(Launch.page(a), SITE, "Hi <b>you</b>", alert));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Tip|Hi you|OK|Cancel", text(dialog, R.id.tv_tips, R.id.content_text, R.id.sure, R.id.cancel));
            // OK dismisses the dialog and confirms the JsResult.
            dialog.findViewById(R.id.sure).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(Arrays.asList(true), seen);
            // Robolectric's JsResult only records cancel()
            JsResult confirm = new JsResult(r -> seen.add(r.getResult()));
            assertTrue(chrome(a).onJsConfirm(Launch.page(a), SITE, "Sure?", confirm));
            dialog = ShadowDialog.getLatestDialog();
            assertEquals("Confirm", text(dialog, R.id.tv_tips));
            // Cancel dismisses the dialog and cancels the result, so seen still holds only the
            // alert's entry.
            dialog.findViewById(R.id.cancel).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(shadowOf(confirm).wasCancelled());
            assertEquals(1, seen.size());
        }
    }

    @Test
    public void geolocationDialogGrants() {
        BrowserActivity a = Launch.start(true, true);
        // The agree click dismisses the start-up overlay before the prompt is raised.
        a.findViewById(R.id.agree).performClick();
        // The callback records origin, allow and retain joined into one string.
        chrome(a).onGeolocationPermissionsShowPrompt(SITE, (o, x, y) -> seen.add(o + x + y));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, R.id.content_text).contains("www.example.com"));
        seen.clear();
        dialog.findViewById(R.id.sure).performClick();
        // Agreeing grants and retains the permission: the callback receives SITE, true and true.
        assertEquals(Arrays.asList(SITE + true + true), seen);
        assertFalse(dialog.isShowing());
        // a frame's origin asks: its host is the one named
        chrome(a).onGeolocationPermissionsShowPrompt("https://maps.example.org/", (o, x, y) -> { });
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.content_text).contains("maps.example.org"));
    }

    @Test
    public void permissionsGrantedOnUiThread() throws Exception {
        for (boolean x5 : ENGINES) {
            BrowserActivity a = Launch.start(x5, true);
            String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            seen.clear();
            PermissionRequest request = new PermissionRequest() {
                public Uri getOrigin() { return null; }
                public String[] getResources() { return asked; }
                public void grant(String[] granted) { seen.add(Looper.getMainLooper().isCurrentThread() ? granted : null); }
                public void deny() { }
            };
            // The request arrives on a background thread, so the client has to move the grant onto
            // the main thread.
            Thread page = new Thread(() -> chrome(a).onPermissionRequest(request));
            page.start();
            page.join();
            // The posted grant runs only when the main looper is idled, after the join.
            idle();
            // The grant ran on the main thread with the very array that was asked for, since list
            // equality compares arrays by identity.
            assertEquals(Arrays.asList((Object) asked), seen);
        }
    }

    private static void show(BrowserActivity a, View video, int[] hidden) {
        // In X5 mode the call goes to the X5 view's own chrome client rather than to the page
        // WebView's client.
        if (AppConfig.useX5) a.x5WebView.getWebChromeClient().onShowCustomView(video, () -> hidden[0]++);
        else chrome(a).onShowCustomView(video, () -> hidden[0]++);
    }

    @Test
    public void fullScreenVideoShowsAndHides() throws Exception {
        for (boolean x5 : ENGINES) {
            BrowserActivity a = Launch.start(x5, true);
            // Set after launch so the show call reads them: the play popup is on and portrait
            // orientation is off.
            AppConfig.showPlayPopup = true;
            AppConfig.portraitOrientation = "false";
            View page = x5 ? a.x5WebView : a.systemWebView;
            // The loading view's second child is the text view showing the video_loading string.
            View loading = ((ViewGroup) chrome(a).getVideoLoadingProgressView()).getChildAt(1);
            assertEquals(a.getString(R.string.video_loading), ((TextView) loading).getText().toString());
            seen.clear();
            int[] hidden = {0};
            View video = new View(a);
            // Subscribed only around show, so just the event it posts is recorded.
            listen();
            show(a, video, hidden);
            EventBus.getDefault().unregister(this);
            assertEquals(Arrays.asList(332341), seen);
            // Showing the video sets BrowserApp.enabled and initialized, which Launch.start had
            // cleared.
            assertTrue(BrowserApp.enabled && BrowserApp.initialized);
            assertTrue(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
            // The video is added to the window's decor view while the page view is hidden.
            assertEquals(a.getWindow().getDecorView(), video.getParent());
            assertEquals(View.GONE, page.getVisibility());
            assertTrue(a.videoPopup.isShowing());
            // Waits 3.3 s of real time and then runs due main-looper tasks, after which the popup
            // must be gone.
            Thread.sleep(3300);
            idle();
            assertFalse(a.videoPopup.isShowing());

            // Hiding calls the callback once, requests orientation 0 since portraitOrientation is
            // "false", clears fullscreen, detaches the video and shows the page again.
            if (x5) a.x5WebView.getWebChromeClient().onHideCustomView(); else chrome(a).onHideCustomView();
            assertEquals(1, hidden[0]);
            assertEquals(0, a.getRequestedOrientation());
            assertFalse(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
            assertNull(video.getParent());
            assertEquals(View.VISIBLE, page.getVisibility());

            AppConfig.showPlayPopup = false;
            // With custom views disabled, the callback is called at once and the video is never
            // attached.
            AppConfig.customViewDisabled = true;
            show(a, video, hidden);
            assertEquals(2, hidden[0]);
            assertNull(video.getParent());
            assertEquals(View.VISIBLE, page.getVisibility());
        }
    }

    private static void pick(BrowserActivity a, Uri uri) {
        // Takes the next activity started for result, checks it is a GET_CONTENT picker, and
        // answers it: cancelled when uri is null, otherwise OK with the URI.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        shadowOf(a).receiveResult(started, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void fileUploadAnswersThePage() {
        Uri file = Uri.parse("content://media/picked/1");
        // Android's WebView; X5ChromeClient; X5 app mode's FileChooserChromeClient
        for (int mode = 0; mode < 3; mode++) {
            // mode > 0 selects X5 and mode < 2 shows the URL bar.
            BrowserActivity a = Launch.start(mode > 0, mode < 2);
            seen.clear();
            // The callback records the first picked URI, or null when the picker is cancelled.
            assertTrue(chrome(a).onShowFileChooser(Launch.page(a), v -> seen.add(v == null ? null : v[0]), null));
            pick(a, file);
            chrome(a).onShowFileChooser(Launch.page(a), v -> seen.add(v == null ? null : v[0]), null);
            pick(a, null);
            if (mode > 0) {
                // X5's older openFileChooser entry point receives the single picked URI.
                a.x5WebView.getWebChromeClient().openFileChooser(seen::add, "", "");
                pick(a, file);
            }
            shadowOf(a).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(file)); // no one waits
            // seen gets one URI per answered picker: file, null, and on X5 a second file.
            assertEquals(mode > 0 ? Arrays.asList(file, null, file) : Arrays.asList(file, null), seen);
        }
    }

    @Test
    public void errorDialogShowsAndDismisses() {
        BrowserActivity a = Launch.start(false, true);
        // Shows a platform AlertDialog with the message, and clicking the positive button closes
        // it once the looper runs.
        ConfirmDialog.showErrorDialog(a, "Broken");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Broken", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
