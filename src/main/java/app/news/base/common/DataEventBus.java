/*
 * Delivers posted objects to registered subscribers found by reflection, and keeps the latest
 * object of each class for later readers. post records the event as sticky and copies the live
 * subscribers under the lock, dropping collected ones. It then delivers outside the lock, so a
 * handler may register, unregister or post again without deadlock. A subscriber's onEvent runs at
 * once on the posting thread. Its onEventMainThread runs on the main thread: directly when posting
 * from there, otherwise later through mainHandler.
 */
package app.news.base.common;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start data's bus: the last object posted of each type is kept, so a screen that comes later
 * can still read it (getSticky); registered objects get each post in a public onEvent(Type) or, on
 * the main thread, onEventMainThread(Type) method when they have one. Subscribers are held weakly.
 */
public class DataEventBus {
    private static DataEventBus instance;
    /**
     * Held as weak references, so a subscriber that is never unregistered can still be collected;
     * cleared entries are pruned by unregister and post.
     */
    private final List<WeakReference<Object>> subscribers = new ArrayList<WeakReference<Object>>();
    /**
     * Keyed by the event's exact class, so getSticky with a superclass or interface finds nothing.
     */
    private final Map<Class<?>, Object> sticky = new HashMap<Class<?>, Object>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DataEventBus getInstance() {
        if (instance == null) {
            instance = new DataEventBus();
        }
        return instance;
    }

    /**
     * Registering the same object twice keeps one entry, compared by identity.
     */
    public synchronized void register(Object subscriber) {
        for (WeakReference<Object> ref : subscribers) {
            if (ref.get() == subscriber) {
                return;
            }
        }
        subscribers.add(new WeakReference<Object>(subscriber));
    }

    public synchronized void unregister(Object subscriber) {
        for (Iterator<WeakReference<Object>> it = subscribers.iterator(); it.hasNext(); ) {
            Object o = it.next().get();
            if (o == null || o == subscriber) {
                it.remove();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getSticky(Class<T> type) {
        // Returns null until something of exactly that class has been posted.
        return (T) sticky.get(type);
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        List<Object> targets = new ArrayList<Object>();
        synchronized (this) {
            // Stored even when no one is registered, so a screen created afterwards can still read
            // it.
            sticky.put(event.getClass(), event);
            for (Iterator<WeakReference<Object>> it = subscribers.iterator(); it.hasNext(); ) {
                Object o = it.next().get();
                if (o == null) {
                    it.remove();
                } else {
                    targets.add(o);
                }
            }
        }
        for (final Object target : targets) {
            // A subscriber that has both methods receives the event twice, once in each.
            Method direct = find(target, "onEvent", event.getClass());
            if (direct != null) {
                invoke(direct, target, event);
            }
            final Method onMain = find(target, "onEventMainThread", event.getClass());
            if (onMain == null) {
                continue;
            }
            // On the main thread the call is synchronous; from any other thread it is queued and
            // runs after post returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                invoke(onMain, target, event);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invoke(onMain, target, event);
                    }
                });
            }
        }
    }

    private static Method find(Object target, String name, Class<?> type) {
        // Only public methods, inherited ones included, are seen, and the first match wins. A
        // parameter of the event's type or any supertype of it, Object included, accepts the
        // event.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isAssignableFrom(type)) {
                return m;
            }
        }
        return null;
    }

    private static void invoke(Method method, Object target, Object event) {
        try {
            method.invoke(target, event);
        } catch (Exception e) {
            // Any failure, including one thrown by the handler, is rethrown unchecked; on the
            // posting thread this stops delivery to the remaining subscribers.
            throw new RuntimeException("event delivery failed: " + method, e);
        }
    }
}
