/*
 * Finds classes annotated with Mod in each jar listed on the launch blackboard, reading either its
 * in-memory entries or the jar on disk. It registers one container per mod with the loader and
 * drives the lifecycle events through reflection. preInit must run before init: it scans the jars,
 * adds resource packs to the client, constructs plain mods, records their handler methods and
 * sends pre-init. A mod whose jar is also listed as a module gets its own ModuleHost instead of an
 * instance, and its code only starts when init sends the initialization event. Failures are
 * collected by modid and published at the end of init.
 */
package net.minecraftforge.mplboot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.event.FMLEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.mplboot.mod.ModuleHost;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import unnamed.avb;
import unnamed.ave;
import unnamed.zy;

/**
 * Carrega mods FORGE reais: cada jar (disco ou mem store) passa por um scan
 * ASM atrás da anotação Mod, e construção + eventos vão por reflexão.
 */
public final class ModLoader {
    /**
     * Class-file descriptor of the Mod annotation, compared as-is with the descriptors the ASM
     * scan reports.
     */
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    /**
     * Filled in scan order by scanClass; preInit relies on this order to tell which containers
     * came from the current jar.
     */
    private static final List<Container> CONTAINERS = new ArrayList<Container>();
    private static final Logger LOG = LogManager.getLogger("mplboot");

    /** Mods que falharam (construção ou evento). */
    private static final Set<String> FAILED = new LinkedHashSet<String>();

    /** modid -> host do módulo (com o eventBus) */
    static final Map<String, ModuleHost> HOSTS = new HashMap<String, ModuleHost>();
    /** modid -> entradas que o módulo está rodando */
    static final Map<String, Map<String, byte[]>> ENTRIES = new HashMap<String, Map<String, byte[]>>();
    /** chave do blackboard com o que está RODANDO de verdade */
    public static final String RUNNING_KEY = "mpl.modules.running";
    /**
     * Concurrent map; a read-only view of it is put on the blackboard under RUNNING_KEY, so
     * readers of that view see later updates, including those made by CoreImpl.
     */
    static final Map<String, String> RUNNING = new ConcurrentHashMap<String, String>();

    /** modid -> pack de recursos/lang do módulo */
    static final Map<String, MemJarPack> PACKS = new HashMap<String, MemJarPack>();

    public static void preInit(ave client) {
        long t = System.nanoTime();
        // These three containers go to the loader but not into CONTAINERS, so dispatch never sends
        // them events.
        Loader.instance().add(new Container("mcp", "Minecraft Coder Pack", "9.19"));
        Loader.instance().add(new Container("FML", "Forge Mod Loader", "8.0.99.99"));
        Loader.instance().add(new Container("Forge", "Minecraft Forge", "11.15.1.2318"));

        @SuppressWarnings("unchecked")
        List<File> mods = (List<File>) Launch.blackboard.get("mplboot.mods");
        // A missing mods list counts as empty, so the built-in containers are still added and
        // pre-init is still sent.
        if (mods == null) {
            mods = Collections.emptyList();
        }
        @SuppressWarnings("unchecked")
        Map<File, Map<String, byte[]>> mem = (Map<File, Map<String, byte[]>>) Launch.blackboard.get("mplboot.mem");
        @SuppressWarnings("unchecked")
        List<File> modules = (List<File>) Launch.blackboard.get("mplboot.modules");
        // publica no blackboard uma visão somente-leitura de RUNNING
        Launch.blackboard.put(RUNNING_KEY, Collections.unmodifiableMap(RUNNING));
        ModuleFetch.install();
        for (File mod : mods) {
            try {
                Map<String, byte[]> entries = mem == null ? null : mem.get(mod);
                if (entries != null) {
                    // jar em memória: as classes são varridas direto das entradas
                    int before = CONTAINERS.size();
                    for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                        if (e.getKey().endsWith(".class")) {
                            scanClass(new ClassReader(e.getValue()));
                        }
                    }
                    MemJarPack pack = new MemJarPack(mod, entries);
                    // All mods found in a module jar share one pack and one entry map, but each
                    // gets its own host.
                    if (modules != null && modules.contains(mod)) {
                        // os mods achados neste jar viram módulos com host próprio
                        for (int i = before; i < CONTAINERS.size(); i++) {
                            Container container = CONTAINERS.get(i);
                            container.host = new ModuleHost(Launch.classLoader, MinecraftForge.EVENT_BUS);
                            container.entries = entries;
                            HOSTS.put(container.modid, container.host);
                            PACKS.put(container.modid, pack);
                        }
                    }
                    client.aA.add(pack);
                } else {
                    scanJar(mod);
                    // pack de recursos de mod LOCAL (jar em disco)
                    client.aA.add(new ModJarPack(mod));
                }
            } catch (Throwable t2) {
                // A failure skips only this jar; containers it added to CONTAINERS before failing
                // remain there.
                System.err.println("[mplboot] " + mod.getName() + ": " + t2);
            }
        }
        for (Container c : CONTAINERS) {
            if (c.host != null) {
                // módulo: só registra; o código liga no INIT
                Loader.instance().add(c);
                continue;
            }
            try {
                // The class is loaded and initialized through the launch class loader; newInstance
                // needs an accessible no-arg constructor.
                Class<?> cls = Class.forName(c.instanceClass, true, Launch.classLoader);
                c.instance = cls.newInstance();
                for (Field f : cls.getDeclaredFields()) {
                    // Only static fields annotated Mod.Instance receive the instance; instance
                    // fields are skipped.
                    if (f.isAnnotationPresent(Mod.Instance.class) && Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, c.instance);
                    }
                }
                for (Method m : cls.getDeclaredMethods()) {
                    // Handlers must take exactly one parameter, and its type later decides which
                    // events the method receives.
                    if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes().length == 1) {
                        m.setAccessible(true);
                        c.handlers.add(m);
                    }
                }
                // Registered with the loader only after construction succeeds; on failure the mod
                // is recorded and left out of the loader.
                Loader.instance().add(c);
            } catch (Throwable t2) {
                recordFailure(c.modid, "construir", t2);
            }
        }
        // Pre-init reaches only plain mods; dispatch skips modules for every event except
        // initialization.
        dispatch(new FMLPreInitializationEvent());
        System.out.println("[mplboot] preInit de " + CONTAINERS.size() + " mods em " + (System.nanoTime() - t) / 1_000_000 + " ms");
    }

    private static void raiseServerStack() {
        // tamanho máximo de pilha desses dois itens em 64
        try {
            zy.bu.c(64);
            zy.cd.c(64);
        } catch (Throwable t) {
            // A failure here is only printed, so init continues.
            System.out.println("[mplboot] pilha do servidor: " + t);
        }
    }

    public static void init(ave client) {
        long t = System.nanoTime();
        // One pass over CONTAINERS in scan order both starts the modules and runs the plain
        // handlers; post-init follows.
        dispatch(new FMLInitializationEvent());
        dispatch(new FMLPostInitializationEvent());
        raiseServerStack();
        MplHooks.zoomRegister(client);
        client.t.a();
        avb.b();
        // Written after all events, so failures from init and post-init are included.
        writeFailures(client);
        // teste do hot swap
        ModuleSwap.devTest();

        System.out.println("[mplboot] init em " + (System.nanoTime() - t) / 1_000_000 + " ms");
    }

    /** Registra a falha e loga COM stack. */
    private static void recordFailure(String modid, String phase, Throwable t) {
        // The linked set keeps first-failure order and drops duplicates, so a mod that fails in
        // several phases is listed once.
        FAILED.add(modid);
        LOG.error("mod " + modid + " falhou em " + phase, t);
    }

    /** Publica a lista de falhas na property mpl.mods.failed e em
     *  config/mpl-mods-falha.json (apagado quando não há falhas). */
    private static void writeFailures(ave client) {
        StringBuilder sb = new StringBuilder();
        for (String id : FAILED) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        // For example, failures in a then b give a,b; with no failures the property holds no ids.
        System.setProperty("mpl.mods.failed", sb.toString());
        File f = new File(client.v, "config/mpl-mods-falha.json");
        // An I/O error while deleting or writing is caught and ignored, so it does not stop init.
        try {
            if (FAILED.isEmpty()) {
                // With no failures, a file left by an earlier run is removed.
                f.delete();
                return;
            }
            f.getParentFile().mkdirs();
            Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
            try {
                // The ids are written as one comma-joined string, along with the current time in
                // milliseconds.
                w.write("{\"mods\":\"" + sb + "\",\"at\":" + System.currentTimeMillis() + "}");
            } finally {
                w.close();
            }
        } catch (Throwable ignored) {
        }
    }

    private static void dispatch(FMLEvent evento) {
        for (Container c : CONTAINERS) {
            if (c.host != null) {
                // módulo: só o INIT liga o código; os demais eventos não chegam nele
                if (!(evento instanceof FMLInitializationEvent)) {
                    continue;
                }
                long tm = System.nanoTime();
                try {
                    // Each module starts from its own entries through its host. Only on success
                    // are ENTRIES and RUNNING updated, and the hash is then logged; a failure
                    // leaves both maps unchanged for that modid.
                    c.host.swap(c.modid, c.entries, null);
                    ENTRIES.put(c.modid, c.entries);
                    RUNNING.put(c.modid, ModuleHost.hash(c.entries));
                    System.out.println("[mplboot] módulo " + c.modid + " ligado em "
                            + (System.nanoTime() - tm) / 1_000_000 + " ms (" + RUNNING.get(c.modid) + ")");
                } catch (Throwable t) {
                    recordFailure(c.modid, "módulo", t);
                }
                continue;
            }
            if (c.instance == null) {
                continue;
            }
            for (Method m : c.handlers) {
                // A handler runs when the event is an instance of its parameter type, so a handler
                // that takes a common supertype receives every event.
                if (m.getParameterTypes()[0].isInstance(evento)) {
                    try {
                        m.invoke(c.instance, evento);
                    } catch (Throwable t) {
                        // Reflective invocation wraps the handler's own exception, so its cause is
                        // logged when present. A failing handler does not stop the remaining
                        // handlers or mods.
                        recordFailure(c.modid, m.getName(), t.getCause() != null ? t.getCause() : t);
                    }
                }
            }
        }
    }

    private static void scanJar(File jar) throws Exception {
        ZipFile zip = new ZipFile(jar);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Only .class entries are scanned; resources are ignored here.
                if (!entry.getName().endsWith(".class")) {
                    continue;
                }
                InputStream in = zip.getInputStream(entry);
                try {
                    scanClass(new ClassReader(in));
                } finally {
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    private static void scanClass(ClassReader reader) {
        final Map<String, Object> values = new HashMap<String, Object>();
        final boolean[] isMod = {false};
        // Skipping code, debug data and frames limits the visit to class-level structure, which is
        // enough to read annotations.
        reader.accept(new ClassVisitor(Opcodes.ASM5) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                if (!MOD_ANNOTATION.equals(desc)) {
                    // Returning null ignores the values of every other annotation.
                    return null;
                }
                isMod[0] = true;
                return new AnnotationVisitor(Opcodes.ASM5) {
                    @Override
                    public void visit(String name, Object value) {
                        // Only members delivered through visit are captured; enum, array and
                        // nested-annotation values go to visitor methods not overridden here and
                        // are not recorded.
                        values.put(name, value);
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (!isMod[0]) {
            return;
        }
        String className = reader.getClassName().replace('/', '.');
        // modid = id interno; name = nome de exibição (cai no modid se faltar)
        String modid = String.valueOf(values.get("modid"));
        Container c = new Container(modid, values.containsKey("name") ? String.valueOf(values.get("name")) : modid,
                values.containsKey("version") ? String.valueOf(values.get("version")) : "");
        c.instanceClass = className;
        CONTAINERS.add(c);
    }

    /**
     * Loader entry for one scanned mod. Plain mods use instanceClass, instance and handlers, while
     * modules use host and entries instead; a non-null host marks a module.
     */
    static final class Container implements ModContainer {
        final String modid;
        final String name;
        final String version;
        String instanceClass;
        Object instance;
        ModuleHost host;
        Map<String, byte[]> entries;
        final List<Method> handlers = new ArrayList<Method>();

        Container(String modid, String name, String version) {
            this.modid = modid;
            this.name = name;
            this.version = version;
        }

        @Override
        public String getModId() {
            return modid;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getVersion() {
            return version;
        }

        @Override
        public Object getMod() {
            // Null for modules and for mods whose construction failed before the instance was set.
            return instance;
        }
    }

    private ModLoader() {
    }
}
