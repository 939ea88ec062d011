/*
 * Owns one MenuHost, created along with the host and never replaced.
 */
package widget;

public final class WidgetHost {
    public final MenuHost menuHost = new MenuHost();
}
