/*
 * Declares an empty public class with no fields or methods.
 */
package viewcompat;

public class ImplApi29 {
}
