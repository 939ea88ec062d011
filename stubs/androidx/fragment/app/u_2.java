package androidx.fragment.app;

/**
 * Stand-in for a renamed library internal that the project uses as a font selector:
 * {@code a} is its mode, 0 for FontInfo entries, 1 for FontFileEntry entries.
 */
public final class u_2 {
    public final int a;

    public u_2(int a) {
        this.a = a;
    }
}
