/*
 * Handles X5 WebView chrome events for an X5WebController, reading and writing its public fields.
 * Page alerts, confirms and geolocation prompts are shown through ConfirmDialog and resolved from
 * its buttons. Fullscreen custom views move between the WebView and the window's decor view:
 * onShowCustomView stores the view and its callback on the controller, and onHideCustomView
 * removes the view and clears it. Progress reports hide the bar, reveal the page and may finish
 * the bar through the controller's animateProgress. File chooser requests are parked on the
 * BrowserActivity, which then shows its own options.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.dialog.ConfirmDialog;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.core.BrowserActivity;
import app.browser.core.BrowserApp;
import browser.app.core.StringCipher;

import dispatch.DispatchRunnable;

import webshell.app.R;

import java.net.URL;

import config.AppConfig;

import event.MessageEvent;

import bus.EventDispatcher;

public final class X5ChromeClient extends WebChromeClient {
    public final X5WebController controller;

    public X5ChromeClient(X5WebController controller) {
        this.controller = controller;
    }
    /**
     * The loading view is inflated once and cached on the controller, so every later call returns
     * the same instance.
     */
    @Override
    public final View getVideoLoadingProgressView() {
        if (controller.videoLoadingView == null) {
            controller.videoLoadingView = LayoutInflater.from(controller.context).inflate(R.layout.video_loading, null);
        }
        return controller.videoLoadingView;
    }
    /**
     * Window creation is left to the base behaviour; the controller turns multiple-window support
     * off in its settings.
     */
    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, message);
    }
    /**
     * Asks the user before granting location access to origin. Only the confirm button invokes the
     * callback, granting access and asking for the decision to be retained; cancel invokes
     * nothing. If building the dialog throws, for example with a MalformedURLException when origin
     * does not parse as a URL, no dialog appears. The base method is called afterwards in both
     * cases.
     */
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        X5WebController webController = controller;
        String prompt = StringCipher.decode("");
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(webController.context);
            confirmDialog.tipText = webController.context.getString(R.string.dialog_tip_title);
            // Only the host part of origin is shown, so any port or path in it does not appear in
            // the text.
            confirmDialog.contentText = prompt + new URL(origin).getHost() + StringCipher.decode("");
            confirmDialog.sureText = StringCipher.decode("");
            confirmDialog.sureListener = (dialog, which) -> {
                callback.invoke(origin, true, true);
            };
            confirmDialog.cancelText = StringCipher.decode("");
            confirmDialog.cancelListener = (dialog, which) -> {
            };
            confirmDialog.show();
        } catch (Exception e) {
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
    /**
     * Leaves fullscreen custom view playback started by onShowCustomView. It returns early when
     * custom views are disabled or none is showing, so a second call does nothing.
     */
    @Override
    public final void onHideCustomView() {
        boolean portrait;
        if (AppConfig.customViewDisabled) {
            return;
        }
        X5WebController webController = controller;
        if (webController.customView == null) {
            return;
        }
        Context context = webController.context;
        Activity activity = (Activity) context;
        // Only the exact string false selects landscape; any other value restores portrait.
        if (AppConfig.portraitOrientation.equals("false")) {
            portrait = false;
        } else {
            portrait = true;
        }
        activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The view is detached from the decor view and the field is cleared before the engine is
        // notified, so a later onShowCustomView will accept a new view.
        webController.customView.setVisibility(View.GONE);
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(webController.customView);
        webController.customView = null;
        webController.customViewCallback.onCustomViewHidden();
        webController.webView.setVisibility(View.VISIBLE);
        // Fullscreen goes back to the configured setting instead of staying on.
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).setFullscreen(AppConfig.fullscreen);
        }
    }

    /**
     * Shows a page alert in a ConfirmDialog and returns true, so the engine shows no dialog of its
     * own. The script waits until the JsResult is settled, so both buttons settle it. A failure
     * while building or showing the dialog cancels it, so the page is not left waiting.
     */
    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        X5WebController webController = this.controller;
        Context context = webController.context;
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.tipText = context.getString(R.string.dialog_tip_title);
            confirmDialog.contentText = message;
            confirmDialog.sureText = context.getString(R.string.dialog_ok);
            confirmDialog.sureListener = (dialog, which) -> {
                jsResult.confirm();
            };
            confirmDialog.cancelText = context.getString(R.string.dialog_cancel);
            confirmDialog.cancelListener = (dialog, which) -> {
                jsResult.cancel();
            };
            confirmDialog.show();
            return true;
        } catch (Exception e) {
            jsResult.cancel();
            return true;
        }
    }

    /**
     * Maps the dialog buttons onto the page's confirm() result: OK gives true and cancel gives
     * false. Returning true marks the prompt as handled by this dialog.
     */
    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        X5WebController webController = this.controller;
        ConfirmDialog confirmDialog = new ConfirmDialog(webController.context);
        Context context = webController.context;
        confirmDialog.tipText = context.getString(R.string.dialog_confirm_title);
        confirmDialog.contentText = message;
        confirmDialog.sureText = context.getString(R.string.dialog_ok);
        confirmDialog.sureListener = (dialog, which) -> {
            jsResult.confirm();
        };
        confirmDialog.cancelText = context.getString(R.string.dialog_cancel);
        confirmDialog.cancelListener = (dialog, which) -> {
            jsResult.cancel();
        };
        confirmDialog.show();
        return true;
    }
    /**
     * The request is handed to the UI thread inside a DispatchRunnable, tagged 11 and carrying
     * this client, so its handling runs on the main thread.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        ((Activity) this.controller.context).runOnUiThread(new DispatchRunnable(this, 11, permissionRequest));
    }

    /**
     * Reacts to engine progress using the controller's stored progress, which this method only
     * reads. When the stored value is at least 95 and the engine reports 40 or more, the bar is
     * animated to 100 over 100 ms. The bar hides at 40 and the page becomes visible at 60.
     * Example: stored 96 with newProgress 50 starts the animation and hides the bar, while a
     * hidden WebView stays hidden; a later newProgress of 70 shows it.
     */
    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        X5WebController webController = controller;
        int current = webController.progress;
        if (current >= 95 && newProgress >= 40) {
            webController.animateProgress(current, 100, 100);
        }
        if (newProgress >= 40 && webController.progressBar.getVisibility() == View.VISIBLE) {
            webController.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && webController.webView.getVisibility() != View.VISIBLE) {
            webController.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
    }
    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
    }
    /**
     * The title is passed to the host activity's showSearchUrl; when the controller has no host
     * activity the title is dropped.
     */
    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        X5WebController webController = controller;
        BrowserActivity host = webController.host;
        if (host != null) {
            host.showSearchUrl(title);
        }
    }
    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
    }
    /**
     * Switches to a fullscreen custom view laid over the activity's decor view. Before anything
     * else it posts a MessageEvent with code 332341 and sets BrowserApp.enabled and
     * BrowserApp.initialized to true.
     */
    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        EventDispatcher.getInstance().post(new MessageEvent(332341));
        BrowserApp.enabled = true;
        BrowserApp.initialized = true;
        X5WebController webController = controller;
        Context context = webController.context;
        // With custom views enabled the activity always goes fullscreen; with them disabled it
        // follows AppConfig.fullscreen.
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).setFullscreen(!AppConfig.customViewDisabled || AppConfig.fullscreen);
        }
        // When custom views are disabled, the engine is told at once that the view is hidden, so
        // no view is attached.
        if (AppConfig.customViewDisabled) {
            customViewCallback.onCustomViewHidden();
        } else {
            webController.webView.setVisibility(View.GONE);
            // Only one custom view is kept. A second one arriving while the first is showing is
            // rejected through its callback, and the method returns after calling the base
            // implementation, which skips the play popup.
            if (webController.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                return;
            }
            // A View can have only one parent, and addView throws IllegalStateException for a view
            // that already has one, so the view is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The fullscreen video view is placed over the whole window.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webController.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(webController.customView, layoutParams);
            // The callback is stored so onHideCustomView can notify the engine when fullscreen
            // ends.
            webController.customViewCallback = customViewCallback;
        }
        // The play popup is anchored below the playPos view and handed to a PopupThread. The
        // context must be a BrowserActivity here, because it is cast without a check.
        if (AppConfig.showPlayPopup) {
            BrowserActivity activity = (BrowserActivity) webController.context;
            PopupWindow videoPopup = activity.videoPopup;
            videoPopup.showAsDropDown(activity.findViewById(R.id.playPos));
            new PopupThread(videoPopup).start();
        }
        super.onShowCustomView(view, customViewCallback);
    }

    /**
     * The callback is parked on the activity and true is returned, which makes the activity
     * responsible for delivering the chosen files through that callback later.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Context context = this.controller.context;
        ((BrowserActivity) context).filePathCallbacks = valueCallback;
        ((BrowserActivity) context).showDownloadOptions();
        return true;
    }


    /**
     * Same hand-off for the older single-file chooser path, using the activity's single-Uri
     * callback field; this variant returns nothing.
     */
    @Override
    public final void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        Context context = this.controller.context;
        ((BrowserActivity) context).filePathCallback = valueCallback;
        ((BrowserActivity) context).showDownloadOptions();
    }

}
