package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in do LaunchWrapper: define ela mesma cada classe do class path, passando os bytes pelos
 * transformers na ordem de registro. As exclusões de classloader vêm do loader pai (estáticos
 * compartilhados); as de transformer são carregadas aqui, sem transformar.
 */
public class LaunchClassLoader extends URLClassLoader {

    private final ClassLoader parent;
    private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();
    private final List<String> classLoaderExceptions = new ArrayList<String>();
    private final List<String> transformerExceptions = new ArrayList<String>();

    public LaunchClassLoader(URL[] sources) {
        super(sources, null);
        this.parent = getClass().getClassLoader();
        for (String p : new String[] {"java.", "javax.", "sun.", "org.lwjgl.", "org.apache.logging.",
                "net.minecraft.launchwrapper."}) {
            addClassLoaderExclusion(p);
        }
    }

    @Override
    public void addURL(URL url) {
        super.addURL(url);
    }

    public void addClassLoaderExclusion(String prefix) {
        classLoaderExceptions.add(prefix);
    }

    public void addTransformerExclusion(String prefix) {
        transformerExceptions.add(prefix);
    }

    public void registerTransformer(String name) {
        try {
            transformers.add((IClassTransformer) loadClass(name).newInstance());
        } catch (Exception e) {
            System.err.println("transformer " + name + " não carregou: " + e);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String p : classLoaderExceptions) {
            if (name.startsWith(p)) return parent.loadClass(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) c = findClass(name);
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = read(name.replace('.', '/') + ".class");
        boolean transform = true;
        for (String p : transformerExceptions) {
            if (name.startsWith(p)) transform = false;
        }
        if (transform) {
            // Both name arguments get the same string here, since this stub has no rename
            // transformer, unlike LaunchWrapper, which maps names through a registered
            // IClassNameTransformer first.
            for (IClassTransformer t : transformers) bytes = t.transform(name, name, bytes);
        }
        if (bytes == null) throw new ClassNotFoundException(name);
        // The class is defined with no CodeSource or package from the jar manifest, unlike
        // LaunchWrapper, which supplies both.
        return defineClass(name, bytes, 0, bytes.length);
    }

    private byte[] read(String path) {
        URL url = findResource(path);
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
