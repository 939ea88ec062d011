/*
 * Copies each animated value into the controller's progress field and its progress bar, keeping
 * the two equal while the animation runs. ProgressAnimatorListener later checks that field for
 * 100.
 */
package app.web;

import android.animation.ValueAnimator;

// mode 0: controller is a SystemWebController; any other mode: an X5WebController
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object controller;

    public ProgressUpdateListener(int mode, Object controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as an int animator does; any other type fails
        // this cast.
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            SystemWebController webController = (SystemWebController) controller;
            webController.progress = value;
            webController.progressBar.setProgress(value);
        } else {
            X5WebController webController = (X5WebController) controller;
            webController.progress = value;
            webController.progressBar.setProgress(value);
        }
    }
}
