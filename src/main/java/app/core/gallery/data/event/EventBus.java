package app.core.gallery.data.event;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * The app's event bus, backed by greenrobot's default bus.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Base classes register every subclass, also those without a @Subscribe method. greenrobot
     * refuses those, and they receive nothing, so they are not registered.
     */
    public void register(Object subscriber) {
        if (hasSubscribeMethod(subscriber.getClass())) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    /**
     * Looks through the class and its superclasses up to the framework ones, as greenrobot does.
     */
    private static boolean hasSubscribeMethod(Class<?> type) {
        for (Class<?> c = type; c != null && !c.getName().startsWith("java.") && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
