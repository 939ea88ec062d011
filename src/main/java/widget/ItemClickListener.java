/*
 * Declares an empty listener interface, which ToolbarClickListener implements.
 */
package widget;

public interface ItemClickListener {
}
