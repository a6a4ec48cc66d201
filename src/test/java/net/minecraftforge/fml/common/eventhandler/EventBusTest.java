package net.minecraftforge.fml.common.eventhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

    public static class Ping extends Event {
    }

    public static class SubPing extends Ping {
    }

    /** Listeners que anotam numa lista compartilhada. */
    public static class Listeners {
        final List<String> calls;
        final String tag;

        Listeners(List<String> calls, String tag) {
            this.calls = calls;
            this.tag = tag;
        }

        @SubscribeEvent(priority = EventPriority.LOW)
        public void low(Ping e) {
            calls.add(tag + ":low");
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void highest(Ping e) {
            calls.add(tag + ":highest");
        }

        @SubscribeEvent
        public void normal(SubPing e) {
            calls.add(tag + ":sub");
        }
    }

    public static class Canceler {
        final List<String> calls;

        Canceler(List<String> calls) {
            this.calls = calls;
        }

        @SubscribeEvent(priority = EventPriority.HIGH)
        public void cancel(Ping e) {
            calls.add("cancel");
            e.setCanceled(true);
        }

        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        public void seesCanceled(Ping e) {
            calls.add("seesCanceled");
        }
    }

    public static class Failing {
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void fail(Ping e) {
            throw new IllegalStateException("listener ruim");
        }
    }

    @Test
    public void postRunsListenersByPriorityThenRegistrationOrder() {
        EventBus bus = new EventBus();
        List<String> calls = new ArrayList<String>();
        bus.register(new Listeners(calls, "a"));
        bus.register(new Listeners(calls, "b"));
        assertFalse(bus.post(new SubPing()));
        assertEquals(Arrays.asList("a:highest", "b:highest", "a:sub", "b:sub", "a:low", "b:low"), calls);
    }

    @Test
    public void cancelStopsAllButReceiveCanceledListeners() {
        EventBus bus = new EventBus();
        List<String> calls = new ArrayList<String>();
        bus.register(new Listeners(calls, "a"));
        bus.register(new Canceler(calls));
        assertTrue(bus.post(new Ping()));
        assertEquals(Arrays.asList("a:highest", "cancel", "seesCanceled"), calls);
    }

    @Test
    public void failingListenerIsLoggedAndDispatchGoesOn() {
        EventBus bus = new EventBus();
        List<String> calls = new ArrayList<String>();
        bus.register(new Failing());
        bus.register(new Listeners(calls, "a"));
        bus.post(new Ping());
        assertEquals(Arrays.asList("a:highest", "a:low"), calls);
    }

    @Test
    public void unregisterAndUnregisterAllRemoveListeners() throws Exception {
        EventBus bus = new EventBus();
        List<String> calls = new ArrayList<String>();
        Listeners a = new Listeners(calls, "a");
        bus.register(a);
        bus.register(a);
        assertTrue(bus.hasListeners(Ping.class));
        bus.post(new Ping());
        assertEquals(Arrays.asList("a:highest", "a:low"), calls);
        bus.unregister(a);
        assertFalse(bus.hasListeners(Ping.class));

        bus.register(new Listeners(calls, "b"));
        assertEquals(0, bus.unregisterAll(new ClassLoader() { }));
        assertEquals(1, bus.unregisterAll(Listeners.class.getClassLoader()));
        assertFalse(bus.hasListeners(SubPing.class));
    }
}
