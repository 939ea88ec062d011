/*
 * A menu nested under an item of a parent menu. getRoot follows parent links until it reaches a
 * menu that returns itself.
 */
package menu;

public final class SubMenuModel extends MenuModel {
    public final MenuModel parent;
    public final MenuItemModel item;

    public SubMenuModel(MenuModel parent, MenuItemModel item) {
        this.parent = parent;
        this.item = item;
        // Links the item back to this sub menu, so constructing a SubMenuModel replaces any sub
        // menu the item had before.
        item.subMenu = this;
    }

    @Override
    public final MenuModel getRoot() {
        return parent.getRoot();
    }
}
