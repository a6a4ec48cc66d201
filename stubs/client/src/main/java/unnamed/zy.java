package unnamed;

/** Stand-in do cliente Minecraft 1.8.9: Items, cada campo um item com seu tamanho de pilha. */
public class zy {
    public static final zy bu = new zy();
    public static final zy cd = new zy();

    public int h = 16;

    /** setMaxStackSize */
    public zy c(int max) {
        h = max;
        return this;
    }
}
