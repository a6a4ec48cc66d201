package mods.forge;

import java.util.Map;
import java.util.TreeSet;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/** Listeners do mod de teste: cada evento vira uma linha; troca a tela principal, cancela a de conexão. */
public class Eventos {
    private Object trocada;

    static Object gui(Object event) throws Exception {
        return event.getClass().getField("gui").get(event);
    }

    @SubscribeEvent
    public void guiOpen(GuiOpenEvent e) throws Exception {
        Object gui = gui(e);
        String nome = gui == null ? "null" : gui.getClass().getName();
        if (nome.equals("awz")) {
            e.setCanceled(true);
            System.out.println("[modteste] GuiOpenEvent awz cancelada");
        } else if (gui != null && trocada == null) {
            trocada = gui.getClass().newInstance();
            GuiOpenEvent.class.getField("gui").set(e, trocada);
            System.out.println("[modteste] GuiOpenEvent " + nome + " trocada");
            System.out.println("[modteste] falhas: " + System.getProperty("mpl.mods.failed"));
            System.out.println("[modteste] rodando: "
                    + new TreeSet<String>(((Map<String, ?>) Launch.blackboard.get("mpl.modules.running")).keySet()));
        }
    }

    @SubscribeEvent
    public void screen(GuiScreenEvent e) throws Exception {
        String nome = e.getClass().getName();
        System.out.println("[modteste] " + nome.substring(nome.indexOf('$') + 1)
                + (gui(e) == trocada ? " (tela trocada)" : ""));
    }

    @SubscribeEvent
    public void renderWorldLast(RenderWorldLastEvent e) {
        System.out.println("[modteste] RenderWorldLastEvent " + e.partialTicks);
    }

    @SubscribeEvent
    public void entityJoin(EntityJoinWorldEvent e) {
        e.setCanceled(true);
        System.out.println("[modteste] EntityJoinWorldEvent cancelado");
    }

    @SubscribeEvent
    public void connected(FMLNetworkEvent.ClientConnectedToServerEvent e) {
        System.out.println("[modteste] conectou local=" + e.isLocal + " " + e.connectionType);
    }

    @SubscribeEvent
    public void disconnected(FMLNetworkEvent.ClientDisconnectionFromServerEvent e) {
        System.out.println("[modteste] desconectou");
    }
}
