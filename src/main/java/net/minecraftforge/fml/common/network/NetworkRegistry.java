package net.minecraftforge.fml.common.network;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInboundHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/**
 * Registro MÍNIMO de canais para os mods: guarda quais handlers estão em qual
 * canal e entrega pacotes aos handlers inbound do canal.
 */
public class NetworkRegistry {
    public static final NetworkRegistry INSTANCE = new NetworkRegistry();

    /** canal -> handlers registrados. */
    private final Map<String, List<ChannelHandler>> channels = new ConcurrentHashMap<>();

    /**
     * Replaces any channel already registered under the same name. The handlers are copied into a
     * new list, so later writes to the varargs array are not seen.
     */
    public void newChannel(String name, ChannelHandler... handlers) {
        List<ChannelHandler> list = new ArrayList<ChannelHandler>();
        for (ChannelHandler h : handlers) {
            list.add(h);
        }
        channels.put(name, list);
    }

    /**
     * Drops the whole channel, with all its handlers, when the given handler is one of them. The
     * two-argument remove only acts while the name still maps to the list read above, so a channel
     * re-created in between survives.
     */
    public void removeChannel(String name, ChannelHandler handler) {
        List<ChannelHandler> list = channels.get(name);
        if (list != null && list.contains(handler)) {
            channels.remove(name, list);
        }
    }

    /**
     * This is a live view of the map's keys, so later registrations and removals show through it.
     */
    public Set<String> channelNames() {
        return channels.keySet();
    }

    /**
     * Entrega um pacote aos handlers INBOUND do canal; devolve false se o
     * canal não está registrado.
     *
     * Uma exceção num handler é CAPTURADA e logada, sem interromper os demais
     * handlers do canal.
     */
    public boolean dispatch(String channel, FMLProxyPacket pkt) {
        List<ChannelHandler> list = channels.get(channel);
        if (list == null) {
            return false;
        }
        // Handlers run in registration order, and those that are not inbound are skipped.
        for (ChannelHandler h : list) {
            if (!(h instanceof ChannelInboundHandler)) {
                continue;
            }
            try {
                // marca antes: o handler pode ler do buffer, e o próximo
                // handler do canal precisa vê-lo intacto
                pkt.payload().markReaderIndex();
                ((ChannelInboundHandler) h).channelRead(null, pkt);
            } catch (Throwable t) {
                System.err.println("[mplboot] erro no canal " + channel + " (" + h.getClass().getName() + ")");
                t.printStackTrace();
            } finally {
                pkt.payload().resetReaderIndex();
            }
        }
        // True whenever the channel exists, even if it had no inbound handler.
        return true;
    }
}
