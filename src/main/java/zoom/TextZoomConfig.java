/*
 * Holds one mutable static text zoom value shared process-wide, starting at 100.
 */
package zoom;

public final class TextZoomConfig {
    public static int textZoom = 100;
}
