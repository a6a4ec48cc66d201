package net.minecraftforge.fml.common.network.internal;

import io.netty.buffer.ByteBuf;

/**
 * Pacote de rede de um mod: nome do canal e payload, entregue aos handlers
 * do canal via NetworkRegistry.dispatch.
 */
public class FMLProxyPacket {
    private final String channel;
    private final ByteBuf payload;

    /**
     * The buffer is kept by reference, so every handler that receives this packet shares its
     * reader index.
     */
    public FMLProxyPacket(ByteBuf buf, String channel) {
        this.payload = buf;
        this.channel = channel;
    }

    public String channel() {
        return this.channel;
    }

    public ByteBuf payload() {
        return this.payload;
    }
}
