/*
 * Pairs a popup entry with the menu it shows.
 */
package menu;

public final class MenuPopupEntry {
    public final MenuModel menu;

    public MenuPopupEntry(MenuModel menu) {
        this.menu = menu;
    }
}
