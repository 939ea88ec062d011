/*
 * A menu item that may point to the sub menu opened from it.
 */
package menu;

public final class MenuItemModel {
    public SubMenuModel subMenu;
}
