package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Controller class for the event management system
 * Event consumers can register through this class to receive
 * events
 *
 */
public class EventBus
{
    /**
     * Holds the annotation values read once at registration.
     */
    private static final class Listener
    {
        final Object target;
        final Method method;
        final Class<?> type;
        final EventPriority priority;
        final boolean receiveCanceled;
        /**
         * Registration sequence, used only to break ties between equal priorities.
         */
        final int order;

        Listener(Object target, Method method, Class<?> type, SubscribeEvent ann, int order)
        {
            this.target = target;
            this.method = method;
            this.type = type;
            this.priority = ann.priority();
            this.receiveCanceled = ann.receiveCanceled();
            this.order = order;
        }
    }

    private static final Listener[] EMPTY = new Listener[0];
    private final List<Listener> listeners = new ArrayList<Listener>();
    /**
     * Keyed by identity, so two equal but distinct objects both register, while the same instance
     * twice is ignored.
     */
    private final Map<Object, Boolean> registeredObjects = new IdentityHashMap<Object, Boolean>();
    /**
     * post and hasListeners read this without the lock; every change to listeners clears it.
     */
    private final Map<Class<?>, Listener[]> listenerCache = new ConcurrentHashMap<Class<?>, Listener[]>();
    private int nextOrder;

    /**
     * Register event handlers found in the target object.
     * <p>
     * When invoking an event all listeners for the event are called in
     * priority order. When listeners share the same priority, they are called
     * in the same relative order in which they were registered. Listeners with
     * highest priority are called before listeners with lowest priority.
     * <p>
     * Listener methods should be described with the {@link SubscribeEvent}
     * annotation. The method should accept a single Event argument.
     * <p>
     * This method is thread safe.
     *
     * @param target object containing EventHandler methods
     */
    public synchronized void register(Object target)
    {
        // Null and already registered instances are no-ops, so methods are never added twice.
        if (target == null || registeredObjects.containsKey(target))
        {
            return;
        }
        registeredObjects.put(target, true);
        // getMethods yields only public methods, inherited ones included; non-public annotated
        // methods are skipped.
        for (Method method : target.getClass().getMethods())
        {
            SubscribeEvent ann = method.getAnnotation(SubscribeEvent.class);
            // Methods without exactly one parameter are skipped silently.
            if (ann != null && method.getParameterTypes().length == 1)
            {
                Class type = method.getParameterTypes()[0];
                if (Event.class.isAssignableFrom(type))
                {
                    method.setAccessible(true);
                    // nextOrder is never reset, so order keeps rising across unregister calls.
                    listeners.add(new Listener(target, method, type, ann, nextOrder++));
                }
            }
        }
        // Cached arrays no longer match the new listener set.
        listenerCache.clear();
    }

    /**
     * Unregister the target object's event handlers from this EventBus.
     * This method is used in the case that a consumer no longer wishes to
     * receive events.
     * <p>
     * This method is thread safe.
     *
     * @param target object containing EventHandler methods
     */
    public synchronized void unregister(Object target)
    {
        // Unknown targets, null included, return here without touching the cache.
        if (registeredObjects.remove(target) == null)
        {
            return;
        }
        // Walks backwards so removals do not shift indexes still to be visited.
        for (int i = listeners.size() - 1; i >= 0; i--)
        {
            if (listeners.get(i).target == target)
            {
                listeners.remove(i);
            }
        }
        listenerCache.clear();
    }

    /**
     * Unregister all EventHandlers which belong to classes loaded by the specified class loader
     * The ClassLoader is determined by the classloader used to load the listener object
     *
     * @param cl The classloader that is getting unloaded
     * @return The number of registered objects removed
     */
    public synchronized int unregisterAll(ClassLoader cl)
    {
        int removed = 0;
        for (Iterator<Object> iter = registeredObjects.keySet().iterator(); iter.hasNext();)
        {
            Object target = iter.next();
            // Classes from the bootstrap loader report null, so a null cl selects those targets.
            if (target.getClass().getClassLoader() != cl)
                continue;

            // Removing through the iterator keeps the key set iteration valid.
            iter.remove();
            removed++;
            for (int x = listeners.size() - 1; x >= 0; x--)
            {
                if (listeners.get(x).target == target)
                {
                    listeners.remove(x);
                }
            }
        }
        if (removed > 0)
        {
            listenerCache.clear();
        }
        return removed;
    }

    private synchronized Listener[] getListeners(Class<?> eventType)
    {
        List<Listener> foundListeners = new ArrayList<Listener>();
        for (Listener l : this.listeners)
        {
            // A listener for a supertype matches, e.g. one taking GuiScreenEvent receives
            // DrawScreenEvent.Pre.
            if (l.type.isAssignableFrom(eventType))
            {
                foundListeners.add(l);
            }
        }

        Collections.sort(foundListeners, new Comparator<Listener>()
        {
            public int compare(Listener o1, Listener o2)
            {
                // Ascending ordinal puts HIGHEST (0) first; HIGH (1) against LOW (3) gives -2, so
                // HIGH runs first.
                int val = o1.priority.ordinal() - o2.priority.ordinal();
                return val != 0 ? val : o1.order - o2.order;
            }
        });

        // Types with no listeners get the shared EMPTY array and are cached too, so the scan is
        // not repeated.
        Listener[] ret = foundListeners.isEmpty() ? EMPTY : foundListeners.toArray(new Listener[foundListeners.size()]);
        this.listenerCache.put(eventType, ret);
        return ret;
    }

    /**
     * Checks for listeners for the specific event type
     *
     * @param eventType Event Type
     * @return If there are any listeners for the specific event class
     */
    public boolean hasListeners(Class<? extends Event> eventType)
    {
        // The cache is keyed by exact class, so each subclass gets its own entry.
        Listener[] ret = this.listenerCache.get(eventType);
        if (ret == null)
        {
            ret = this.getListeners(eventType);
        }
        return ret.length > 0;
    }

    /**
     * Posts the event to all event handlers registered for the class type of
     * the event or any of its super classes.
     * Once the event is canceled, only listeners that receive canceled events
     * are still notified.
     *
     * @param event Event to post
     * @return true if the event was canceled, otherwise false
     */
    public boolean post(Event event)
    {
        // Looked up by runtime class, not the declared type of the argument.
        Listener[] listeners = this.listenerCache.get(event.getClass());
        if (listeners == null)
        {
            listeners = this.getListeners(event.getClass());
        }

        for (Listener listener : listeners)
        {
            // Checked before each listener, so a cancel affects every later listener that does not
            // receive canceled events.
            if ((!event.isCanceled() || listener.receiveCanceled))
            {
                try
                {
                    listener.method.invoke(listener.target, new Object[] { event });
                }
                catch (InvocationTargetException e)
                {
                    Throwable cause = e.getCause();
                    // VM errors stop dispatch; any other failure is logged and the remaining
                    // listeners still run.
                    if (cause instanceof VirtualMachineError)
                    {
                        throw (Error) cause;
                    }
                    // loga e segue com os próximos listeners.
                    System.err.println("[mplboot] erro em " + listener.target.getClass().getName()
                            + "." + listener.method.getName() + " (" + event.getClass().getSimpleName() + ")");
                    cause.printStackTrace();
                }
                catch (IllegalAccessException ex)
                {
                    // Printed, and dispatch continues with the next listener.
                    ex.printStackTrace();
                }
            }
        }
        // Reports the state after the last listener, which may have undone an earlier cancel.
        return event.isCanceled();
    }
}
