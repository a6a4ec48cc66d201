/*
 * Starts the core module once from in-memory jar entries and returns the hook implementation it
 * installs. boot looks on the launch blackboard for the module whose declaration entry names
 * ENTRY_CLASS. It hands those entries to a new ModuleHost and records the host, entries and hash
 * in ModLoader's shared maps. Later calls return the installed hooks directly, and after a failure
 * they rethrow the stored cause instead of trying again.
 */
package net.minecraftforge.mplboot;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.mplboot.mod.ModuleHost;

/**
 * O núcleo roda da RAM: o mplboot acha o jar do MPLCore-Impl no mem store e o
 * liga (start) direto das entradas em memória.
 */
final class CoreImpl {
    static final String MODID = "mplcore";
    static final String ENTRY_CLASS = "net.minecraftforge.mplboot.impl.CoreModule";

    private static ModuleHost currentHost;
    private static Throwable failure;

    private CoreImpl() {}

    /**
     * Synchronized, so concurrent first calls cannot start the core twice.
     */
    static synchronized MplHooks.Impl boot() {
        MplHooks.Impl current = MplHooks.current();
        if (current != null) {
            return current;
        }
        // Once boot has failed, each later call throws with that first cause rather than retrying.
        if (failure != null) {
            throw new IllegalStateException("MPLCore-Impl não ligou", failure);
        }
        long t = System.nanoTime();
        try {
            Map<String, byte[]> entries = findCoreEntries();
            if (entries == null) {
                throw new IllegalStateException("jar do MPLCore-Impl não está entre os mods");
            }
            ModuleHost host = new ModuleHost(Launch.classLoader, MinecraftForge.EVENT_BUS);
            host.swap(MODID, entries, null);
            currentHost = host;
            ModLoader.HOSTS.put(MODID, host);
            ModLoader.ENTRIES.put(MODID, entries);
            // This hash is what the read-only RUNNING view that ModLoader puts on the blackboard
            // reports for the core.
            ModLoader.RUNNING.put(MODID, ModuleHost.hash(entries));
            System.out.println("[mplboot] núcleo " + MODID + " ligado em "
                    + (System.nanoTime() - t) / 1_000_000 + " ms (" + ModuleHost.hash(entries) + ")");
        } catch (Throwable e) {
            failure = e;
            throw new IllegalStateException("MPLCore-Impl não ligou", e);
        }
        // The hooks are checked after swap returns. If starting the module did not install them,
        // that is stored as the failure, so later calls fail the same way.
        MplHooks.Impl installed = MplHooks.current();
        if (installed == null) {
            failure = new IllegalStateException("start do MPLCore-Impl não instalou os ganchos");
            throw (IllegalStateException) failure;
        }
        return installed;
    }

    /** O jar do núcleo = o módulo cujo META-INF/mpl-module declara a CoreModule. */
    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> findCoreEntries() {
        Map<File, Map<String, byte[]>> mem = (Map<File, Map<String, byte[]>>) Launch.blackboard.get("mplboot.mem");
        List<File> modules = (List<File>) Launch.blackboard.get("mplboot.modules");
        // Both blackboard values must be present; otherwise null is returned and boot reports the
        // jar as absent.
        if (mem == null || modules == null) {
            return null;
        }
        for (File module : modules) {
            Map<String, byte[]> entries = mem.get(module);
            byte[] decl = entries == null ? null : entries.get("META-INF/mpl-module");
            // The declaration is decoded as UTF-8 and trimmed, so a trailing newline still
            // matches; the first matching module in list order wins.
            if (decl != null && ENTRY_CLASS.equals(new String(decl, StandardCharsets.UTF_8).trim())) {
                return entries;
            }
        }
        return null;
    }
}
