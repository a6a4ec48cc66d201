/*
 * Launchwrapper tweaker that scans the mods folder (or the folder named by the mplboot.mods system
 * property), puts every .jar and .mplx it can read on the LaunchClassLoader, and collects the
 * FMLCorePlugin class names from their manifests. acceptOptions must run first, since it sets
 * gameDir and starts SaidaLog. Encrypted packs and module jars are read into memory through MemJar
 * and reached by mplmem: URLs, while other jars go in by file URL. The found mods, in-memory
 * entries and modules are then published on Launch.blackboard, after which mplboot's own
 * transformers and each coremod's transformers are registered.
 */
package net.minecraftforge.mplboot.tweak;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

public class MplTweaker implements ITweaker {

    /**
     * Serves two roles: the system property naming the mods folder, and the blackboard key for the
     * list of mod files found.
     */
    public static final String MODS_KEY = "mplboot.mods";

    /** Chave do blackboard com as jars de módulo encontradas na pasta de mods. */
    public static final String MODULES_KEY = "mplboot.modules";

    /** Identidade de módulo: a entrada META-INF/mpl-module dentro da jar. */
    public static final String MODULE_ENTRY = "META-INF/mpl-module";

    /**
     * The only entry of a module jar left reachable through the class loader; everything else in a
     * module stays in memory.
     */
    private static final String MPLBOOT_AT = "META-INF/mplboot.at";

    private File gameDir;
    private final List<String> launchArgs = new ArrayList<>();

    @Override
    public void acceptOptions(List<String> args, File gameDir, File assetsDir,
                              String profile) {
        // A null gameDir falls back to the working directory for logs and mods, but --gameDir is
        // appended below only when one was given.
        this.gameDir = gameDir != null ? gameDir : new File(".");
        // Started here so that skipped jars and coremod failures printed during injection also
        // land in logs/mplboot.log.
        SaidaLog.start(this.gameDir);
        launchArgs.addAll(args);
        if (gameDir != null) {
            launchArgs.addAll(Arrays.asList("--gameDir", gameDir.getAbsolutePath()));
        }
        if (assetsDir != null) {
            launchArgs.addAll(Arrays.asList("--assetsDir", assetsDir.getAbsolutePath()));
        }
        if (profile != null) {
            launchArgs.addAll(Arrays.asList("--version", profile));
        }
    }

    /** Se a lista de argumentos já tem "--version", os argumentos deste tweaker não são repassados. */
    private static boolean isVersionPresent() {
        // A missing or non-List ArgumentList counts as absent, so this tweaker's arguments are
        // passed on.
        Object args = Launch.blackboard.get("ArgumentList");
        return args instanceof List && ((List<?>) args).contains("--version");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void injectIntoClassLoader(LaunchClassLoader classLoader) {
        long ts = System.nanoTime();
        List<File> mods = new ArrayList<>();

        String modsProp = System.getProperty(MODS_KEY);
        File modsDir = modsProp != null ? new File(modsProp) : new File(gameDir, "mods");
        File[] files = modsDir.listFiles();
        if (files != null) {
            // Sorting by pathname makes the class loader order and the coremod init order
            // deterministic across runs.
            Arrays.sort(files);
            for (File jar : files) {
                if (jar.isFile() && (jar.getName().endsWith(".jar") || jar.getName().endsWith(".mplx"))) {
                    mods.add(jar);
                }
            }
        }

        // .mplx e jars de módulo são lidos pra memória; as demais jars entram pela URL do arquivo.
        Map<File, Map<String, byte[]>> memPacs = new HashMap<>();
        List<String> cores = new ArrayList<>();
        List<File> modules = new ArrayList<>();
        // An explicit iterator lets a pack that fails to decrypt be removed from mods during the
        // scan.
        for (Iterator<File> it = mods.iterator(); it.hasNext(); ) {
            File jar = it.next();
            try {
                boolean pac = jar.getName().endsWith(".mplx");
                // de um módulo só o mplboot.at desce pra classloader; o resto fica na memória
                Map<String, byte[]> entries = pac ? MemJar.open(jar) : MemJar.moduleEntries(jar);
                // A .mplx that does not decrypt is removed from mods, so the list put on the
                // blackboard holds only packs that opened; plain jars that throw below stay in it.
                if (pac && entries == null) {
                    it.remove();
                    continue;
                }
                Manifest mf = null;
                // Non-null means a decrypted pack or a module jar; moduleEntries returns null for
                // plain jars, which take the else branch.
                if (entries != null) {
                    memPacs.put(jar, entries);
                    if (entries.containsKey(MODULE_ENTRY)) {
                        modules.add(jar);
                        classLoader.addURL(MemJar.url(jar, MemJar.only(entries, MPLBOOT_AT)));
                        // Modules skip the manifest read, so a module jar never contributes a
                        // coremod here.
                        continue;
                    }
                    // o mod/coremod tem que se enxergar: a jar da memória vai pra classloader também
                    classLoader.addURL(MemJar.url(jar, entries));
                    byte[] mfb = entries.get("META-INF/MANIFEST.MF");
                    if (mfb != null) mf = new Manifest(new ByteArrayInputStream(mfb));
                } else {
                    // The jar is opened only to read its manifest and is closed at once; classes
                    // load through the file URL.
                    classLoader.addURL(jar.toURI().toURL());
                    JarFile jarFile = new JarFile(jar);
                    try { mf = jarFile.getManifest(); } finally { jarFile.close(); }
                }
                String core = mf == null ? null
                        : mf.getMainAttributes().getValue("FMLCorePlugin");
                if (core != null) cores.add(core.trim());
            } catch (Exception e) {
                System.err.println("[mplboot] jar ignorado: " + jar.getName()
                        + " (" + e + ")");
            }
        }
        Launch.blackboard.put(MODS_KEY, mods);
        // Same key as MemJar.KEY; the map is keyed by File and holds both decrypted packs and
        // module jars.
        Launch.blackboard.put("mplboot.mem", memPacs);
        Launch.blackboard.put(MODULES_KEY, modules);

        // Transformers do próprio mplboot.
        classLoader.addTransformerExclusion("net.minecraftforge.mplboot.asm.");
        classLoader.registerTransformer("net.minecraftforge.mplboot.asm.AccessWidener");
        classLoader.registerTransformer("net.minecraftforge.mplboot.asm.HookTransformer");
        classLoader.registerTransformer("net.minecraftforge.mplboot.asm.MacResizable");
        classLoader.registerTransformer("net.minecraftforge.mplboot.asm.Lwjgl3Clipboard");

        // Inicializa os coremods declarados em FMLCorePlugin e registra os transformers deles.
        for (String core : cores) {
            try {
                // Loading through classLoader lets the plugin see the jars added above and be
                // transformed by the transformers already registered.
                Class<?> plugin = Class.forName(core, true, classLoader);
                Object myPlugin = plugin.newInstance();
                Map<String, Object> data = new HashMap<>();
                data.put("runtimeDeobfuscationEnabled", Boolean.TRUE);
                data.put("mcLocation", gameDir);
                plugin.getMethod("injectData", Map.class).invoke(myPlugin, data);
                String[] transformers = (String[]) plugin.getMethod("getASMTransformerClass").invoke(myPlugin);
                if (transformers != null) {
                    for (String transformer : transformers) {
                        classLoader.registerTransformer(transformer);
                    }
                }
            } catch (Throwable e) {
                // One failing coremod is logged and skipped; the remaining cores still initialize.
                System.err.println("[mplboot] coremod " + core + " falhou: " + e);
            }
        }
        // Nanoseconds divided by 1_000_000 give whole milliseconds, e.g. 45_300_000 ns prints 45
        // ms.
        System.out.println("[mplboot] " + mods.size() + " mods (" + modules.size()
                + " módulos), " + cores.size() + " coremods em "
                + (System.nanoTime() - ts) / 1_000_000 + " ms");
    }

    @Override
    public String getLaunchTarget() {
        return "net.minecraft.client.main.Main";
    }

    @Override
    public String[] getLaunchArguments() {
        // When "--version" is already in ArgumentList, an empty array avoids passing gameDir,
        // assetsDir and version a second time.
        return isVersionPresent()
            ? new String[0]
            : launchArgs.toArray(new String[0]);
    }

}
