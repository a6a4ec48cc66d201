package net.minecraftforge.mplboot.mod;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public final class ModuleHost {

    public static final String ENTRADA = "META-INF/mpl-module";

    private final ClassLoader parent;
    private final EventBus bus;

    private Ativo active;
    // loader montado por preparar(), reusado pelo proximo swap com o mesmo mapa
    private volatile Loader preparedLoader;
    private volatile Map<String, byte[]> preparedClasses;
    // loader do modulo que saiu no ultimo stop/swap
    private WeakReference<ClassLoader> previousLoader;

    /** Loader do modulo: delega ao parent e define sob demanda as classes
     *  do mapa; recursos do mapa tem prioridade. */
    private static final class Loader extends ClassLoader {

        /** Domain sem CodeSource nem permissoes para as classes definidas. */
        private static final java.security.ProtectionDomain DOMAIN =
            new java.security.ProtectionDomain(null, null);

        private final Map<String, byte[]> classBytes;

        Loader(ClassLoader parent, Map<String, byte[]> classBytes) {
            super(parent);
            this.classBytes = classBytes;
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            // Keys are jar paths, for example "a/b/C.class" for a.b.C.
            byte[] b = classBytes.get(name.replace('.', '/') + ".class");
            if (b == null) throw new ClassNotFoundException(name);
            // Only called after parent delegation fails, so names the parent can load never come
            // from the map.
            return defineClass(name, b, 0, b.length, DOMAIN);
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            byte[] b = classBytes.get(name);
            // Map entries shadow parent resources of the same name.
            return b != null ? new ByteArrayInputStream(b) : super.getResourceAsStream(name);
        }
    }

    private static final class Ativo {
        final MplModule modulo;
        final ModuleContext ctx;
        final Loader loader;
        Ativo(MplModule modulo, ModuleContext ctx, Loader loader) {
            this.modulo = modulo; this.ctx = ctx; this.loader = loader;
        }
    }

    /** nome do modulo ativo agora, usado ao rastrear o loader quando ele sai */
    private String currentName = "?";

    /** Loaders dos modulos que sairam: nome, referencia fraca ao loader e hora da saida. */
    private static final java.util.List<Object[]> tracked =
            new java.util.ArrayList<Object[]>();

    /** Loader que continua vivo 10 min ou mais depois de sair conta como preso. */
    private static final long STALE_MILLIS = 10 * 60 * 1000L;

    /** Quantos loaders rastreados ainda nao foram coletados; tira os coletados da lista. */
    public static int vivos() {
        int vivos = 0;
        synchronized (tracked) {
            for (java.util.Iterator<Object[]> it = tracked.iterator(); it.hasNext();) {
                if (((WeakReference<?>) it.next()[1]).get() == null) it.remove();
                else vivos++;
            }
        }
        return vivos;
    }

    /** Loaders que sairam ha 10 min ou mais e ainda nao foram coletados,
     *  por modulo, no formato "nomex2(47min),outrox1(12min)" (quantidade e
     *  maior idade em minutos). Vazio = saudavel. */
    public static String presos() {
        long agora = System.currentTimeMillis();
        Map<String, long[]> porMod = new TreeMap<String, long[]>();
        synchronized (tracked) {
            for (java.util.Iterator<Object[]> it = tracked.iterator(); it.hasNext();) {
                Object[] e = it.next();
                if (((WeakReference<?>) e[1]).get() == null) { it.remove(); continue; }
                // e[2] is the exit time in ms. 2,820,000 ms of age is shown as 47min.
                long idade = agora - (Long) e[2];
                // Younger loaders may simply not have been collected yet, so they are left out.
                if (idade < STALE_MILLIS) continue;
                long[] agg = porMod.get(e[0]);
                if (agg == null) porMod.put((String) e[0], agg = new long[2]);
                agg[0]++;
                agg[1] = Math.max(agg[1], idade);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, long[]> en : porMod.entrySet()) {
            if (sb.length() > 0) sb.append(',');
            sb.append(en.getKey()).append('x').append(en.getValue()[0])
              .append('(').append(en.getValue()[1] / 60000L).append("min)");
        }
        return sb.toString();
    }

    static {
        // Publishes presos() on the launchwrapper blackboard under "mpl.swap.presos". When Launch
        // is absent or blackboard is inaccessible, nothing is published.
        try {
            ((Map) Class.forName("net.minecraft.launchwrapper.Launch")
                .getField("blackboard").get(null))
                .put("mpl.swap.presos", new java.util.concurrent.Callable<String>() {
                    @Override public String call() { return presos(); }
                });
        } catch (Throwable ignored) {}
    }

    private static void track(String name, ClassLoader loader) {
        synchronized (tracked) {
            tracked.add(new Object[]{name, new WeakReference<ClassLoader>(loader),
                    Long.valueOf(System.currentTimeMillis())});
        }
    }

    public ModuleHost(ClassLoader parent, EventBus bus) {
        this.parent = parent;
        this.bus = bus;
    }

    /** SHA-256 sobre "nome:sha256(bytes)\n" de cada entrada, em ordem de
     *  nome, em hex. */
    public static String hash(Map<String, byte[]> classes) {
        try {
            MessageDigest geral = MessageDigest.getInstance("SHA-256");
            // Names are sorted so the result does not depend on the map's iteration order.
            java.util.TreeSet<String> nomes = new java.util.TreeSet<String>(classes.keySet());
            for (String nome : nomes) {
                MessageDigest d = MessageDigest.getInstance("SHA-256");
                geral.update((nome + ":" + toHex(d.digest(classes.get(nome))) + "\n")
                        .getBytes(Charset.forName("UTF-8")));
            }
            return toHex(geral.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xF masks undo sign extension. Byte 0xAB gives "ab", and 0x05 gives "05".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16))
              .append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public synchronized boolean ativo() {
        return active != null;
    }

    /**
     * Sobe o novo modulo e, se ele ligar, derruba o ativo (se houver).
     * Se o novo falhar ao ligar, o ativo continua e o erro sobe.
     */
    public synchronized void swap(String name, Map<String, byte[]> classes, String entrada)
                                    throws Exception {
        // reusa o loader de preparar() se for o mesmo mapa
        Loader loader = (preparedClasses == classes) ? preparedLoader : null;
        preparedLoader = null; preparedClasses = null;
        if (loader == null) loader = new Loader(parent, classes);
        ModuleContext ctx = new ModuleContext(bus, name);
        MplModule modulo;
        try {
            modulo = instantiate(loader, classes, entrada);
            // The new module starts while the old one is still running. Both are live until
            // shutdown below.
            modulo.start(ctx);
        } catch (Throwable t) {
            ctx.fechar();
            // The context already unregistered what it tracked. This also catches listeners
            // registered straight on the bus.
            bus.unregisterAll(loader); // start meio feito pode ter registrado no bus antes de cair
            // Exceptions and VM errors propagate as they are. Other Throwables, such as linkage
            // errors, are wrapped.
            if (t instanceof Exception) throw (Exception) t;
            if (t instanceof VirtualMachineError) throw (Error) t;
            throw new Exception("módulo " + name + " não ligou: " + t, t);
        }
        Ativo antigo = active;
        active = new Ativo(modulo, ctx, loader);
        if (antigo != null) {
            shutdown(antigo);
            previousLoader = new WeakReference<ClassLoader>(antigo.loader);
            // currentName still holds the outgoing module's name at this point, so it must be
            // updated only after tracking.
            track(currentName, antigo.loader);
        }
        currentName = name;
    }

    /** Carrega (sem inicializar) as classes do mapa num loader novo, guardado
     *  para o proximo swap com o mesmo mapa. Retorna quantas carregaram. */
    public int preparar(Map<String, byte[]> classes) {
        Loader loader = new Loader(parent, classes);
        int prontas = 0;
        // Entries under META-INF and non-class files are skipped. 6 is the length of ".class".
        for (String n : classes.keySet()) {
            if (n.endsWith(".class") && !n.startsWith("META-INF/")) {
                try {
                    // initialize=false defines the class in this loader without running static
                    // initializers. Failures only lower the count.
                    Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader);
                    prontas++;
                } catch (Throwable ignored) {}
            }
        }
        // os dois juntos, sob o lock de swap(): swap nunca ve o loader de um mapa com outro mapa
        synchronized (this) { preparedLoader = loader; preparedClasses = classes; }
        return prontas;
    }

    /** Derruba o modulo ativo, se houver, e deixa o slot vazio. */
    public synchronized void stop() {
        if (active == null) return;
        Ativo leaving = active;
        active = null;
        shutdown(leaving);
        previousLoader = new WeakReference<ClassLoader>(leaving.loader);
        track(currentName, leaving.loader);
    }

    /** {@code true} se a classe foi definida pelo loader do modulo ativo. */
    public synchronized boolean owns(Class<?> cls) {
        return active != null && cls != null && cls.getClassLoader() == active.loader;
    }

    /** {@code true} se o loader do ultimo modulo que saiu ja foi coletado. */
    public synchronized boolean antigoColetado() {
        // false when nothing has left yet, as well as while the loader is still reachable.
        return previousLoader != null && previousLoader.get() == null;
    }

    private void shutdown(Ativo ativo) {
        try {
            // The module's own stop runs before its context is torn down, while its listeners and
            // resources still exist.
            ativo.modulo.stop();
        } catch (Throwable t) {
            t.printStackTrace(); // stop ruim nao bloqueia o cleanup do resto
        }
        ativo.ctx.fechar();
        bus.unregisterAll(ativo.loader); // rede de seguranca para o que o contexto nao tirou
    }

    private static MplModule instantiate(Loader loader, Map<String, byte[]> classes,
                                         String entradaPreferida) throws Exception {
        String entrada = entradaPreferida;
        if (entrada == null) {
            byte[] entradaBytes = classes.get(ENTRADA);
            if (entradaBytes == null) throw new IllegalArgumentException("sem " + ENTRADA);
            // The entry file holds one class name, trimmed of surrounding whitespace and newlines.
            entrada = new String(entradaBytes, Charset.forName("UTF-8")).trim();
        }
        Class<?> cls = Class.forName(entrada, true, loader);
        // The loader delegates to the parent first, so a name the parent already knows would
        // resolve outside the module.
        if (cls.getClassLoader() != loader)
            throw new IllegalArgumentException(entrada + " não está no módulo");
        if (!MplModule.class.isAssignableFrom(cls))
            throw new IllegalArgumentException(entrada + " não implementa MplModule");
        // Needs a no-argument constructor. Its static initializer has already run via forName(…,
        // true, …).
        return (MplModule) cls.getDeclaredConstructor().newInstance();
    }
}
