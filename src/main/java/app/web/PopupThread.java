package app.web;

import android.widget.PopupWindow;

// dismisses the play popup a few seconds after it was shown
public final class PopupThread extends Thread {
    public final PopupWindow popup;

    public PopupThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            return;
        }
        popup.getContentView().post(popup::dismiss);
    }
}
