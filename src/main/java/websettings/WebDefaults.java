package websettings;

public final class WebDefaults {
    public static int value;
}
