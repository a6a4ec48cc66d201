package unnamed;

/** Stand-in do cliente Minecraft 1.8.9: KeyBinding. */
public class avb {
    public final String e;
    public final int f;

    /**
     * The category is ignored and the binding is not registered anywhere, unlike the real
     * KeyBinding.
     */
    public avb(String description, int keyCode, String category) {
        e = description;
        f = keyCode;
    }

    /** resetKeyBindingArrayAndHash */
    public static void b() {
    }
}
