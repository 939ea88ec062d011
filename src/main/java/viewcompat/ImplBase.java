/*
 * Declares an empty public class; it has no fields or methods.
 */
package viewcompat;

public class ImplBase {
}
