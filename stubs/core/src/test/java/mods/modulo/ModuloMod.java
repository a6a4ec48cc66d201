package mods.modulo;

import net.minecraftforge.fml.common.Mod;

/** O @Mod do jar de módulo: só registrado; o código liga no Init pelo META-INF/mpl-module. */
@Mod(modid = "modulo", name = "Módulo de teste")
public class ModuloMod {
}
