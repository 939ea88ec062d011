/*
 * A single shared instance that posts events to the default EventBus, whose registered subscribers
 * receive them.
 */
package bus;

import org.greenrobot.eventbus.EventBus;

public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public final void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
