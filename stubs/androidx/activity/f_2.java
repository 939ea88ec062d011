package androidx.activity;

/**
 * Stand-in for a renamed library internal that the project calls with an object before using
 * it; it hands the object back and never fails, so callers go on.
 */
public final class f_2 {

    public static Object f(Object value) {
        return value;
    }
}
