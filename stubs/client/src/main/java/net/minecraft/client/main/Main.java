package net.minecraft.client.main;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import io.netty.buffer.Unpooled;

import net.minecraft.client.ClientBrandRetriever;

import unnamed.adm;
import unnamed.ave;
import unnamed.axu;
import unnamed.bcy;
import unnamed.ek;
import unnamed.eu;
import unnamed.gg;
import unnamed.gt;
import unnamed.pk;

/**
 * Stand-in do cliente Minecraft 1.8.9: uma sessão curta e roteirizada, sem janela. Liga o jogo,
 * desenha um quadro, clica no botão do menu, entra num servidor (os payloads vêm de
 * &lt;gameDir&gt;/payloads/&lt;canal&gt;/, um arquivo cada), vê uma entidade nascer e sai.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        File gameDir = new File(".");
        // Only --gameDir is read here; the real client entry point parses every launch option.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = new File(args[i + 1]);
        }
        System.out.println("[cliente] argumentos: " + Arrays.toString(args));
        ave mc = new ave(gameDir);
        mc.am();

        axu.e("texto do cliente");
        System.out.println("[cliente] área de transferência: " + axu.o());

        mc.o.a(1.0F, System.nanoTime());
        mc.o.a(2, 1.0F, System.nanoTime());
        if (mc.m != null) mc.m.p();

        bcy server = new bcy(mc, new ek(false));
        server.a(new gt());
        File[] channels = new File(gameDir, "payloads").listFiles();
        if (channels != null) {
            Arrays.sort(channels);
            for (File channel : channels) {
                File[] payloads = channel.listFiles();
                if (payloads == null) continue;
                Arrays.sort(payloads);
                for (File payload : payloads) {
                    server.a(new gg(channel.getName(), Unpooled.wrappedBuffer(Files.readAllBytes(payload.toPath()))));
                }
            }
        }
        adm world = new adm();
        world.d(new pk());
        System.out.println("[cliente] entidades no mundo: " + world.f.size());
        server.a((eu) null);
        System.out.println("[cliente] marca: " + ClientBrandRetriever.getClientModName());
    }
}
