package net.minecraftforge.mplboot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.mplboot.mod.ModuleHost;

/**
 * Hot swap de um módulo que está rodando: sobe as entradas novas e, só se ligarem, atualiza o
 * que o ModLoader registra do módulo (entradas, hash rodando, pack de recursos).
 */
final class ModuleSwap {

    private ModuleSwap() {
    }

    /** Troca o módulo pelas entradas novas; se o novo não ligar, o antigo segue e o erro sobe. */
    static void swap(String modid, Map<String, byte[]> entries) throws Exception {
        ModuleHost host = ModLoader.HOSTS.get(modid);
        if (host == null) {
            host = new ModuleHost(Launch.classLoader, MinecraftForge.EVENT_BUS);
            ModLoader.HOSTS.put(modid, host);
        }
        // carrega as classes antes; o swap reusa o loader preparado
        host.preparar(entries);
        host.swap(modid, entries, null);
        ModLoader.ENTRIES.put(modid, entries);
        ModLoader.RUNNING.put(modid, ModuleHost.hash(entries));
        MemJarPack pack = ModLoader.PACKS.get(modid);
        if (pack != null) {
            pack.replace(entries);
        }
    }

    /** Teste do hot swap (-Dmpl.swap.test=1): troca cada módulo por uma cópia das próprias entradas. */
    static void devTest() {
        if (!"1".equals(System.getProperty("mpl.swap.test"))) {
            return;
        }
        List<String> modids = new ArrayList<String>(ModLoader.ENTRIES.keySet());
        for (String modid : modids) {
            try {
                swap(modid, new HashMap<String, byte[]>(ModLoader.ENTRIES.get(modid)));
            } catch (Throwable t) {
                System.out.println("[mplboot] swap de " + modid + " falhou: " + t);
            }
        }
        System.gc();
        for (String modid : modids) {
            System.out.println("[mplboot] swap de " + modid + ": loader antigo coletado="
                    + ModLoader.HOSTS.get(modid).antigoColetado());
        }
        System.out.println("[mplboot] swap: loaders vivos " + ModuleHost.vivos()
                + ", presos [" + ModuleHost.presos() + "]");
    }
}
