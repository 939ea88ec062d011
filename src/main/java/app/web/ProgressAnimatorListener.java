/*
 * Hides a web controller's progress bar when a progress animation ends, but only if the
 * controller's progress value is 100 at that moment. The value is kept current by
 * ProgressUpdateListener.
 */
package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// mode 0: controller is a SystemWebController; any other mode: an X5WebController
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object controller;

    public ProgressAnimatorListener(int mode, Object controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The mode decides the cast, so a controller of the other type throws ClassCastException.
        if (mode == 0) {
            SystemWebController webController = (SystemWebController) controller;
            if (webController.progress == 100) {
                webController.progressBar.setVisibility(View.GONE);
            }
        } else {
            X5WebController webController = (X5WebController) controller;
            if (webController.progress == 100) {
                webController.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
