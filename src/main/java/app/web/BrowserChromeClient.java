/*
 * Connects platform WebView chrome events to state held on SystemWebController and its host
 * BrowserActivity. Fullscreen video works as a pair: onShowCustomView attaches the page's view to
 * the decor view and saves its callback in controller fields, and onHideCustomView reverses that.
 * JavaScript alert and confirm open a ConfirmDialog whose buttons settle the JsResult, progress
 * drives the bar and web view visibility, and titles, permission requests and file pickers go to
 * the activity.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.dialog.ConfirmDialog;

import bus.EventDispatcher;

import config.AppConfig;

import event.MessageEvent;

import dispatch.DispatchRunnable;

import app.browser.core.BrowserActivity;
import app.browser.core.BrowserApp;

import webshell.app.R;

public final class BrowserChromeClient extends WebChromeClient {
    public final SystemWebController controller;
    public static final int defaultMode = 0;

    @Override
    public final View getVideoLoadingProgressView() {
        SystemWebController controller = this.controller;
        // Inflated once and cached on the controller, so every later request reuses the same view.
        if (controller.videoLoadingView == null) {
            controller.videoLoadingView = LayoutInflater.from(controller.context).inflate(R.layout.video_loading, null);
        }
        return controller.videoLoadingView;
    }

    public BrowserChromeClient(SystemWebController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, android.os.Message message) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, message);
    }

    @Override
    public final void onHideCustomView() {
        // With custom views disabled, onShowCustomView never attached one, so there is nothing to
        // undo.
        if (AppConfig.customViewDisabled) {
            return;
        }
        SystemWebController controller = this.controller;
        if (controller.customView == null) {
            return;
        }
        // The config string "false" restores landscape and any other value restores portrait once
        // the video leaves fullscreen.
        Context context = controller.context;
        ((Activity) context).setRequestedOrientation(AppConfig.portraitOrientation.equals("false")
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controller.customView.setVisibility(View.GONE);
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(controller.customView);
        // The field is cleared before the callback runs, so a later onShowCustomView finds no view
        // still showing and attaches its own.
        controller.customView = null;
        controller.customViewCallback.onCustomViewHidden();
        controller.webView.setVisibility(View.VISIBLE);
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).setFullscreen(AppConfig.fullscreen);
        }
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        SystemWebController controller = this.controller;
        Context context = controller.context;
        try {
            // The one-argument constructor makes the dialog non-cancelable, so the page's JsResult
            // can only be settled by one of the two buttons.
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.tipText = context.getString(R.string.dialog_tip_title);
            confirmDialog.contentText = message;
            DialogInterface.OnClickListener listener = new JsResultListener(jsResult, 1);
            String buttonText = context.getString(R.string.dialog_ok);
            confirmDialog.sureText = buttonText;
            confirmDialog.sureListener = listener;
            listener = new JsResultListener(jsResult, 0);
            buttonText = context.getString(R.string.dialog_cancel);
            confirmDialog.cancelText = buttonText;
            confirmDialog.cancelListener = listener;
            confirmDialog.show();
        } catch (Exception e) {
            // Returning true below makes the page wait on this JsResult, so a failure to build or
            // show the dialog still cancels it to release the script.
            jsResult.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        SystemWebController controller = this.controller;
        ConfirmDialog confirmDialog = new ConfirmDialog(controller.context);
        Context context = controller.context;
        confirmDialog.tipText = context.getString(R.string.dialog_confirm_title);
        confirmDialog.contentText = message;
        // Same wiring as the alert with codes 3 and 2, but with no catch, so an exception while
        // building or showing the dialog leaves this method.
        DialogInterface.OnClickListener listener = new JsResultListener(jsResult, 3);
        String buttonText = context.getString(R.string.dialog_ok);
        confirmDialog.sureText = buttonText;
        confirmDialog.sureListener = listener;
        listener = new JsResultListener(jsResult, 2);
        buttonText = context.getString(R.string.dialog_cancel);
        confirmDialog.cancelText = buttonText;
        confirmDialog.cancelListener = listener;
        confirmDialog.show();
        return true;
    }

    /**
     * Hands the request to DispatchRunnable with code 10 on the activity's UI thread; the
     * controller's context must be an Activity for the cast.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        ((Activity) controller.context).runOnUiThread(new DispatchRunnable(this, 10, permissionRequest));
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        SystemWebController controller = this.controller;
        int current = controller.progress;
        // Once the controller's own progress is at least 95 and the page reports at least 40, the
        // bar animates to 100: current 96 with newProgress 50 triggers it, current 90 does not.
        if (current >= 95 && newProgress >= 40) {
            controller.animateProgress(current, 100, 100);
        }
        // The bar hides from 40 but a hidden web view appears only from 60, so at 45 the bar is
        // gone while the web view may still be hidden.
        if (newProgress >= 40 && controller.progressBar.getVisibility() == View.VISIBLE) {
            controller.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && controller.webView.getVisibility() != View.VISIBLE) {
            controller.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        SystemWebController controller = this.controller;
        BrowserActivity host = controller.host;
        // The host may be null, in which case the title only reaches the base class.
        if (host != null) {
            host.showSearchUrl(title);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // The event and both BrowserApp flags are set on every call, before the disabled check, so
        // they happen even when fullscreen video is refused.
        MessageEvent event = new MessageEvent(332341);
        EventDispatcher.getInstance().post(event);
        BrowserApp.enabled = true;
        BrowserApp.initialized = true;
        SystemWebController controller = this.controller;
        Context context = controller.context;
        // Fullscreen is forced whenever custom views are enabled; when disabled it falls back to
        // the configured fullscreen value.
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).setFullscreen(!AppConfig.customViewDisabled || AppConfig.fullscreen);
        }
        if (AppConfig.customViewDisabled) {
            // Reporting the view as hidden makes the WebView leave fullscreen with nothing
            // attached.
            customViewCallback.onCustomViewHidden();
        } else {
            controller.webView.setVisibility(View.GONE);
            // Only one custom view is kept: a second request is refused through its own callback
            // while the first stays attached.
            if (controller.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                return;
            }
            // A view can have only one parent, so it is detached first or addView on the decor
            // view would throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            controller.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(controller.customView, params);
            controller.customViewCallback = customViewCallback;
        }
        // Runs in both branches above and casts the context to BrowserActivity, showing the
        // activity's popup beneath the playPos view and handing it to PopupThread.
        if (AppConfig.showPlayPopup) {
            BrowserActivity activity = (BrowserActivity) context;
            PopupWindow popup = activity.videoPopup;
            View anchor = activity.findViewById(R.id.playPos);
            popup.showAsDropDown(anchor);
            new PopupThread(popup).start();
        }
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
        // Stores into legacyFilePathCallback, not the fields FileChooserChromeClient uses;
        // returning true means the activity must later answer through it.
        SystemWebController controller = this.controller;
        Context context = controller.context;
        ((BrowserActivity) context).legacyFilePathCallback = valueCallback;
        ((BrowserActivity) context).showDownloadOptions();
        return true;
    }
}
