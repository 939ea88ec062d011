package menu;

import app.holder.TaggedHolder;

// runs after a hover: closes the menu opened after the hovered one, opens the item's sub menu
public final class HoverTask implements Runnable {
    public final TaggedHolder owner;
    public final MenuPopupEntry next;
    public final MenuItemModel item;
    public final MenuModel menu;

    public HoverTask(TaggedHolder owner, MenuPopupEntry next, MenuItemModel item, MenuModel menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public final void run() {
        if (next != null) {
            next.menu.close(false);
        }
        if (item.subMenu != null) {
            menu.openSubMenu(item.subMenu);
        }
    }
}
