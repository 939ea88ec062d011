/*
 * Declares an empty public class that has no members at all.
 */
package viewcompat;

public class ImplApi30 {
}
