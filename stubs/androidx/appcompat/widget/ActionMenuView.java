package androidx.appcompat.widget;

import menu.MenuCallback;
import widget.ItemClickListener;

/**
 * Stand-in for AppCompat's ActionMenuView: only the two listeners that the project reads, under
 * the library's names, the item click listener and the menu builder's callback.
 */
public class ActionMenuView {
    public ItemClickListener mOnMenuItemClickListener;
    public MenuCallback mMenuBuilderCallback;
}
