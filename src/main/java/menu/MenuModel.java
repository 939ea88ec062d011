/*
 * A menu that forwards close and sub-menu requests to its registered presenter callbacks. getRoot
 * returns the menu itself, and SubMenuModel overrides it to walk up to the top.
 */
package menu;

import java.util.ArrayList;

public class MenuModel {
    public final ArrayList<PresenterCallback> presenterCallbacks = new ArrayList<>();

    public MenuModel getRoot() {
        return this;
    }

    public final void close(boolean allMenusAreClosing) {
        for (PresenterCallback callback : presenterCallbacks) {
            callback.onCloseMenu(this, allMenusAreClosing);
        }
    }

    /**
     * Stops at the first callback that returns true, so later callbacks are not asked once one has
     * opened the sub menu.
     */
    public final void openSubMenu(SubMenuModel subMenu) {
        for (PresenterCallback callback : presenterCallbacks) {
            if (callback.onOpenSubMenu(subMenu)) {
                return;
            }
        }
    }
}
