// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Holds the server's registered event handlers. */
public final class HandlerList {
    private static final List<Handler> HANDLERS = new CopyOnWriteArrayList<>();

    private record Handler(Listener listener, Method method, EventHandler options) {}

    /** Registers each method of the listener that is marked with EventHandler. */
    public static void register(Listener listener) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler options = method.getAnnotation(EventHandler.class);
            if (options != null) {
                // The listener's class may be package-private, like the library's bridge.
                method.setAccessible(true);
                HANDLERS.add(new Handler(listener, method, options));
            }
        }
    }

    public static void unregisterAll(Listener listener) {
        HANDLERS.removeIf(handler -> handler.listener() == listener);
    }

    /** Hands the event to its handlers by priority, skipping a cancelled one where they ignore it. */
    public static void call(Event event) {
        List<Handler> handlers = HANDLERS.stream()
                .filter(handler -> handler.method().getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(handler -> handler.options().priority()))
                .toList();
        for (Handler handler : handlers) {
            if (handler.options().ignoreCancelled() && event instanceof Cancellable cancellable
                    && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException exception) {
                Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event + " to a listener", exception);
            }
        }
    }
}
