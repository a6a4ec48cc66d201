package net.minecraft.launchwrapper;

import java.io.File;
import java.util.List;

/** Stand-in do LaunchWrapper: o tweaker que o Launch chama. */
public interface ITweaker {

    void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile);

    void injectIntoClassLoader(LaunchClassLoader classLoader);

    String getLaunchTarget();

    String[] getLaunchArguments();
}
