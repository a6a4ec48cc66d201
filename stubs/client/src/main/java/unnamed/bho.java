package unnamed;

/** Stand-in do cliente Minecraft 1.8.9 (nome ofuscado): só o tipo; interface para não ter construtor que o HookTransformer procure. */
public interface bho {
}
