package net.minecraftforge.mplboot.mod;

/**
 * O que um módulo implementa para o launcher iniciar e parar.
 */
public interface MplModule {

    /** Inicia o módulo com o contexto dado pelo launcher. */
    void start(ModuleContext context);

    /** Para o módulo. */
    void stop();
}
