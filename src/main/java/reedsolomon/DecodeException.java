/*
 * A checked exception carrying a message, for decoding failures.
 */
package reedsolomon;

public final class DecodeException extends Exception {

    public DecodeException(String message) {
        super(message);
    }
}
