package mods.coremod;

import java.nio.charset.StandardCharsets;

import net.minecraft.launchwrapper.IClassTransformer;

/** Transformer do coremod: diz se a ave já chega com os ganchos do mplboot. */
public class Transformer implements IClassTransformer {

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if ("ave".equals(name)) {
            System.out.println("[coremod] ave já com ganchos: "
                    + new String(bytes, StandardCharsets.ISO_8859_1).contains("net/minecraftforge/mplboot/MplHooks"));
        }
        return bytes;
    }
}
