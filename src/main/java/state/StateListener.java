/*
 * Declares an empty marker interface; tests put instances of it into a listener set.
 */
package state;

public interface StateListener {
}
