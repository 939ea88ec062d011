/*
 * An event object carrying only an int code.
 */
package event;

public final class MessageEvent {
    public final int code;

    public MessageEvent(int code) {
        this.code = code;
    }
}
