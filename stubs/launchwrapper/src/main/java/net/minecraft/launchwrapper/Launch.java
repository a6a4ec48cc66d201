package net.minecraft.launchwrapper;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in do LaunchWrapper: lê --tweakClass (pode repetir), --gameDir, --assetsDir e --version,
 * passa o resto a cada tweaker, e roda o alvo do primeiro tweaker dentro da LaunchClassLoader
 * com os argumentos que os tweakers devolvem.
 */
public class Launch {

    public static Map<String, Object> blackboard = new HashMap<String, Object>();
    public static LaunchClassLoader classLoader;

    public static void main(String[] args) throws Exception {
        List<String> tweakClasses = new ArrayList<String>();
        List<String> rest = new ArrayList<String>();
        File gameDir = null;
        File assetsDir = null;
        String version = null;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            String v = i + 1 < args.length ? args[i + 1] : null;
            if (a.equals("--tweakClass") && v != null) { tweakClasses.add(v); i++; }
            else if (a.equals("--gameDir") && v != null) { gameDir = new File(v); i++; }
            else if (a.equals("--assetsDir") && v != null) { assetsDir = new File(v); i++; }
            else if (a.equals("--version") && v != null) { version = v; i++; }
            else rest.add(a);
        }
        List<URL> urls = new ArrayList<URL>();
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(p).toURI().toURL());
        }
        classLoader = new LaunchClassLoader(urls.toArray(new URL[0]));
        List<String> argumentList = new ArrayList<String>();
        blackboard.put("ArgumentList", argumentList);

        List<ITweaker> tweakers = new ArrayList<ITweaker>();
        // Names come only from the command line, and a repeated name is loaded twice;
        // LaunchWrapper skips names it has already visited and also loads tweakers added to the
        // blackboard TweakClasses list in further rounds.
        for (String name : tweakClasses) {
            classLoader.addClassLoaderExclusion(name.substring(0, name.lastIndexOf('.') + 1));
            ITweaker tweaker = (ITweaker) Class.forName(name, true, classLoader).newInstance();
            tweaker.acceptOptions(new ArrayList<String>(rest), gameDir, assetsDir, version);
            tweakers.add(tweaker);
        }
        for (ITweaker tweaker : tweakers) {
            tweaker.injectIntoClassLoader(classLoader);
            for (String a : tweaker.getLaunchArguments()) argumentList.add(a);
        }
        // Without --tweakClass this stub throws, while LaunchWrapper falls back to its vanilla
        // tweaker.
        if (tweakers.isEmpty()) throw new IllegalArgumentException("sem --tweakClass");
        Class<?> target = Class.forName(tweakers.get(0).getLaunchTarget(), false, classLoader);
        Method main = target.getMethod("main", String[].class);
        main.invoke(null, (Object) argumentList.toArray(new String[0]));
    }
}
