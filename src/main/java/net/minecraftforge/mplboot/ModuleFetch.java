package net.minecraftforge.mplboot;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.mplboot.mod.ModulePack;

/**
 * Versão nova de um módulo mandada pelo servidor no canal MPL|Modulo: hash aprovado (u16 +
 * UTF-8), chave AES de 32 bytes e o pacote .mplm inteiro. O pacote aberto vira hot swap.
 */
final class ModuleFetch {
    static final String CHANNEL = "MPL|Modulo";

    private static final Pattern PEM = Pattern.compile(
            "-----BEGIN PUBLIC KEY-----.*?-----END PUBLIC KEY-----", Pattern.DOTALL);

    private ModuleFetch() {
    }

    static void install() {
        NetworkRegistry.INSTANCE.newChannel(CHANNEL, new ChannelInboundHandlerAdapter() {
            @Override
            public void channelRead(ChannelHandlerContext ctx, Object msg) {
                receive(((FMLProxyPacket) msg).payload());
            }
        });
    }

    private static void receive(ByteBuf payload) {
        byte[] hash = new byte[payload.readUnsignedShort()];
        payload.readBytes(hash);
        byte[] key = new byte[32];
        payload.readBytes(key);
        byte[] pack = new byte[payload.readableBytes()];
        payload.readBytes(pack);
        try {
            ModulePack.Aberto aberto = ModulePack.open(pack, acceptedKeys(), key,
                    new String(hash, StandardCharsets.UTF_8));
            ModuleSwap.swap(aberto.nome, aberto.entradas);
            System.out.println("[mplboot] módulo " + aberto.nome + " " + aberto.versao
                    + " recebido e ligado (" + ModLoader.RUNNING.get(aberto.nome) + ")");
        } catch (ModulePack.Recusa r) {
            System.out.println("[mplboot] módulo do servidor recusado: " + r.getMessage());
        } catch (Throwable t) {
            System.out.println("[mplboot] módulo do servidor não ligou: " + t);
        }
    }

    /** Chaves ECDSA aceitas: os blocos PUBLIC KEY do PEM em -Dmpl.modules.keys; sem ele, nenhuma. */
    private static List<PublicKey> acceptedKeys() throws Exception {
        List<PublicKey> keys = new ArrayList<PublicKey>();
        String path = System.getProperty("mpl.modules.keys");
        if (path == null) {
            return keys;
        }
        Matcher m = PEM.matcher(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        while (m.find()) {
            keys.add(ModulePack.parsePublicKey(m.group()));
        }
        return keys;
    }
}
