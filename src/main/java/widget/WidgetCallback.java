/*
 * Callbacks for a cancel, an integer value change and an integer state change.
 */
package widget;

public interface WidgetCallback {
    void onCancel();

    void onValueChanged(int value);

    void onStateChanged(int state);
}
