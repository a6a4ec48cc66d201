package mods.forge;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/** Mod Forge dos testes do start. Tipos do cliente só por reflexão (no jogo eles estão na raiz). */
@Mod(modid = "modteste", name = "Mod de teste", version = "1.0")
public class ForgeMod {
    @Mod.Instance
    public static ForgeMod instance;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        System.out.println("[modteste] PreInit, instância " + (instance == this));
        MinecraftForge.EVENT_BUS.register(new Eventos());
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        NetworkRegistry.INSTANCE.newChannel("modteste", new ChannelInboundHandlerAdapter() {
            @Override
            public void channelRead(ChannelHandlerContext ctx, Object msg) {
                System.out.println("[modteste] payload: " + ((FMLProxyPacket) msg).payload().toString(StandardCharsets.UTF_8));
            }
        });
        System.out.println("[modteste] Init");
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent e) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (ModContainer c : Loader.instance().getModList()) ids.append(' ').append(c.getModId());
        System.out.println("[modteste] PostInit, mods:" + ids);
        Object mc = FMLClientHandler.class.getMethod("getClient").invoke(FMLClientHandler.instance());
        System.out.println("[modteste] packs: " + ((List<?>) mc.getClass().getField("aA").get(mc)).size());
        for (Method m : FMLClientHandler.class.getMethods()) {
            if (m.getName().equals("connectToServer")) m.invoke(FMLClientHandler.instance(), null, null);
        }
        if ("1".equals(System.getProperty("teste.log.grande"))) {
            String line = new String(new char[99]).replace('\0', 'x');
            for (int i = 0; i < 90000; i++) System.out.println(line);
        }
        if ("1".equals(System.getProperty("teste.sair"))) {
            FMLCommonHandler.instance().exitJava(3, true);
        }
    }
}
