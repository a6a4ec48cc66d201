package net.minecraftforge.mplboot.mod;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.common.eventhandler.EventBus;

/**
 * Rastreador por modulo: tudo que o modulo entrega ao jogo (listeners,
 * threads, closeables) entra aqui para ser desfeito tudo junto no unload.
 */
public final class ModuleContext {

    private final EventBus bus;
    private final String moduleName;
    private final List<Object> listeners = new ArrayList<Object>();
    private final List<AutoCloseable> closeables = new ArrayList<AutoCloseable>();
    private final List<Thread> threads = new ArrayList<Thread>();

    /**
     * Once set, it is never cleared. A context is single use.
     */
    private boolean stopped;

    ModuleContext(EventBus bus, String moduleName) {
        this.bus = bus;
        this.moduleName = moduleName;
    }

    public String nome() { return moduleName; }

    /** Registra um listener no EventBus enquanto o modulo nao parou. */
    public synchronized void registerEvents(Object handler) {
        // Registration is rejected after stop, so no listener can outlive fechar().
        if (stopped) throw new IllegalStateException("módulo já parou");
        listeners.add(handler);
        bus.register(handler);
    }

    /** Tira de volta um listener certo, sem parar o modulo inteiro. */
    public synchronized void unregisterEvents(Object handler) {
        // Unlike registration, removal is allowed after stop.
        listeners.remove(handler);
        bus.unregister(handler);
    }

    /** Fechado no unload, na ordem inversa, antes das threads. */
    public synchronized void closeOnStop(AutoCloseable resource) {
        if (stopped) throw new IllegalStateException("módulo já parou");
        closeables.add(resource);
    }

    /**
     * Cria e guarda uma thread daemon com nome prefixado. Nao chama
     * start(); isso fica com o modulo.
     */
    public synchronized Thread newThread(Runnable target, String suffix) {
        if (stopped) throw new IllegalStateException("módulo já parou");
        // Example: module "foo" with suffix "net" gives the name "mplmod-foo-net".
        Thread t = new Thread(target, "mplmod-" + moduleName + "-" + suffix);
        // Daemon, so a thread left running does not keep the JVM alive.
        t.setDaemon(true);
        threads.add(t);
        return t;
    }

    /** Desregistra os listeners e fecha os closeables em ordem inversa,
     *  depois interrompe as threads e espera cada uma por ate 2s. */
    synchronized void fechar() {
        // Set first, so calls arriving during teardown fail instead of adding work that would
        // never be undone.
        stopped = true;
        // Each failure is only printed, so one bad listener or resource does not stop the rest
        // from being released.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            try { bus.unregister(listeners.get(i)); } catch (Throwable t) { t.printStackTrace(); }
        }
        listeners.clear();
        for (int i = closeables.size() - 1; i >= 0; i--) {
            try { closeables.get(i).close(); } catch (Throwable t) { t.printStackTrace(); }
        }
        closeables.clear();
        // All other threads are interrupted before any wait, so they wind down in parallel and the total
        // wait is not one full 2s per thread in turn.
        // A thread que fecha o próprio módulo só se interrompe depois das esperas, senão cada
        // join cairia na hora com InterruptedException.
        for (Thread t : threads) if (t != Thread.currentThread()) t.interrupt();
        for (Thread t : threads) {
            try {
                // A thread stopping its own module would otherwise wait out its own timeout.
                if (t != Thread.currentThread()) t.join(2000L);
            } catch (InterruptedException e) {
                // Keeps the caller's interrupt flag and gives up waiting on the remaining threads.
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (threads.contains(Thread.currentThread())) Thread.currentThread().interrupt();
        threads.clear();
    }
}
