package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.core.BrowserActivity;
import config.AppConfig;
import webshell.app.R;

/**
 * The README's start: Robolectric plays Android's part. It launches the manifest's launcher
 * intent, prints the screen, taps Agree, and prints what the page view and the URL bar show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("webshell.app");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, launch).setup().get();
        TextView lawText = activity.findViewById(R.id.law_text);
        System.out.println("Overlay " + shown(activity.lawOverlay) + ": " + lawText.getText());
        activity.findViewById(R.id.agree).performClick();
        System.out.println("Overlay " + shown(activity.lawOverlay) + " after Agree");
        WebView page = AppConfig.useX5 ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
        String url = shadowOf(page).getLastLoadedUrl();
        // a WebView tells its client that the page started; Robolectric's WebView fetches nothing, so the host does it here
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        System.out.println("Engine: " + (AppConfig.useX5 ? "X5 (Android's WebView without an X5 core)" : "Android's WebView"));
        System.out.println("Loaded URL: " + url);
        System.out.println("URL bar " + shown(activity.searchText) + ": " + activity.searchText.getText());
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "gone";
    }
}
