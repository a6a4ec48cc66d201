package unnamed;

/** Stand-in do cliente Minecraft 1.8.9: GameSettings. */
public class avh {
    /** keyBindings */
    public avb[] ax = new avb[0];

    /** loadOptions */
    public void a() {
    }
}
