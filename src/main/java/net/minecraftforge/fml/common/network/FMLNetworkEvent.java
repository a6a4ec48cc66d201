package net.minecraftforge.fml.common.network;

import net.minecraftforge.fml.common.eventhandler.Event;

import unnamed.ek;
import unnamed.ep;

/**
 * Eventos de rede dos mods: conexão e desconexão do cliente com o servidor.
 */
public class FMLNetworkEvent<T extends ep> extends Event {
    public final T handler;
    public final ek manager;

    FMLNetworkEvent(T handler, ek manager) {
        this.handler = handler;
        this.manager = manager;
    }

    /**
     * Always false, so handlers of these events cannot cancel a connect or a disconnect.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }

    /** O cliente terminou de conectar num servidor. */
    public static class ClientConnectedToServerEvent extends FMLNetworkEvent<ep> {
        public final boolean isLocal;
        public final String connectionType;

        /**
         * The parameters arrive as (manager, handler) but are passed to super as (handler,
         * manager).
         */
        public ClientConnectedToServerEvent(ek manager, ep handler) {
            super(handler, manager);
            // This is read once here, and the field keeps that value for the whole life of the
            // event.
            this.isLocal = manager.c();
            // This is the same for every connection.
            this.connectionType = "VANILLA";
        }
    }

    /** O cliente desconectou do servidor. */
    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent<ep> {
        public ClientDisconnectionFromServerEvent(ek manager, ep handler) {
            super(handler, manager);
        }
    }
}
