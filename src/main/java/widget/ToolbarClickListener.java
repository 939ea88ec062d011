/*
 * An item click listener that only keeps a reference to its owning WidgetHost.
 */
package widget;

public final class ToolbarClickListener implements ItemClickListener {
    public final WidgetHost owner;

    public ToolbarClickListener(WidgetHost owner) {
        this.owner = owner;
    }
}
