package widget;

import java.util.concurrent.CopyOnWriteArrayList;

// holds the menu providers of a WidgetHost
public final class MenuHost {
    public final CopyOnWriteArrayList<Object> providers = new CopyOnWriteArrayList<>();
}
