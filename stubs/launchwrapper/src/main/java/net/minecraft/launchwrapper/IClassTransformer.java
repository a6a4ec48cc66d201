package net.minecraft.launchwrapper;

/** Stand-in do LaunchWrapper: transformador de bytes de classe. */
public interface IClassTransformer {

    byte[] transform(String name, String transformedName, byte[] basicClass);
}
