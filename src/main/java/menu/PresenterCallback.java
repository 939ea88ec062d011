/*
 * Receives menu close and sub-menu open requests; onOpenSubMenu returns true when it handled the
 * request.
 */
package menu;

public interface PresenterCallback {
    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuModel subMenu);
}
