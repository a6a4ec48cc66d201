package net.minecraftforge.fml.relauncher;

/** Lado em que o código roda; aqui sempre o cliente. */
public enum Side {
    CLIENT
}
