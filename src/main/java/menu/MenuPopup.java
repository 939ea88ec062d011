package menu;

import android.os.Handler;

import java.util.ArrayList;

// a cascading popup: one entry for each menu open in it, the handler runs its hover tasks
public final class MenuPopup {
    public final Handler handler;
    public final ArrayList<MenuPopupEntry> entries = new ArrayList<>();

    public MenuPopup(Handler handler) {
        this.handler = handler;
    }
}
