package mods.modulo;

import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.mplboot.mod.ModuleContext;
import net.minecraftforge.mplboot.mod.MplModule;

/** Entrada do jar de módulo dos testes (META-INF/mpl-module). */
public class Modulo implements MplModule {

    public static class Ouvinte {
        @SubscribeEvent
        public void guiOpen(GuiOpenEvent e) {
            System.out.println("[modulo] GuiOpenEvent");
        }
    }

    @Override
    public void start(ModuleContext context) {
        context.registerEvents(new Ouvinte());
        context.newThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    System.out.println("[modulo] thread parou");
                }
            }
        }, "espera").start();
        System.out.println("[modulo] start em " + context.nome());
    }

    @Override
    public void stop() {
        System.out.println("[modulo] stop");
    }
}
