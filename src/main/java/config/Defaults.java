/*
 * Offers one shared instance through DEFAULT.
 */
package config;

public final class Defaults {
    public static final Defaults DEFAULT = new Defaults();
}
