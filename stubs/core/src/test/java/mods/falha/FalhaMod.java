package mods.falha;

import net.minecraftforge.fml.common.Mod;

/** Mod cujo construtor lança. */
@Mod(modid = "modfalha")
public class FalhaMod {

    public FalhaMod() {
        throw new IllegalStateException("construtor ruim");
    }
}
