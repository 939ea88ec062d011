package androidx.appcompat.widget;

import menu.MenuCallback;
import widget.ItemClickListener;

/**
 * Stand-in for AppCompat's ActionMenuView, as its shrunk build names its members: only the two
 * listeners that the project reads, the item click listener {@code E} and the menu callback {@code v}.
 */
public class ActionMenuView {
    public ItemClickListener E;
    public MenuCallback v;
}
