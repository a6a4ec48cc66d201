package net.minecraftforge.fml.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOutboundHandlerAdapter;

import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

import org.junit.Test;

public class NetworkRegistryTest {

    /** Lê 3 bytes do payload e anota; o de falha lê e então lança. */
    static ChannelHandler reader(final List<String> seen, final boolean fails) {
        return new ChannelInboundHandlerAdapter() {
            @Override
            public void channelRead(ChannelHandlerContext ctx, Object msg) {
                byte[] b = new byte[3];
                ((FMLProxyPacket) msg).payload().readBytes(b);
                seen.add(new String(b, StandardCharsets.UTF_8));
                if (fails) throw new IllegalStateException("handler ruim");
            }
        };
    }

    @Test
    public void dispatchGivesEachInboundHandlerThePayloadFromTheSameIndex() {
        NetworkRegistry registry = new NetworkRegistry();
        List<String> seen = new ArrayList<String>();
        registry.newChannel("teste", reader(seen, true), new ChannelOutboundHandlerAdapter(), reader(seen, false));
        FMLProxyPacket packet = new FMLProxyPacket(Unpooled.wrappedBuffer("abcdef".getBytes(StandardCharsets.UTF_8)), "teste");
        assertTrue(registry.dispatch("teste", packet));
        assertEquals(Arrays.asList("abc", "abc"), seen);
        assertFalse(registry.dispatch("outro", packet));
    }

    @Test
    public void removeChannelOnlyWithOneOfItsHandlers() {
        NetworkRegistry registry = new NetworkRegistry();
        ChannelHandler mine = reader(new ArrayList<String>(), false);
        registry.newChannel("a", mine);
        registry.newChannel("b", reader(new ArrayList<String>(), false));
        registry.removeChannel("a", reader(new ArrayList<String>(), false));
        assertEquals(2, registry.channelNames().size());
        registry.removeChannel("a", mine);
        assertEquals(Arrays.asList("b"), new ArrayList<String>(registry.channelNames()));
    }
}
