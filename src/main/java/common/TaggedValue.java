/*
 * Pairs an int kind with any value object, both fixed at construction.
 */
package common;

public final class TaggedValue {
    public final int kind;
    public final Object value;

    public TaggedValue(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
