package unnamed;

/** Stand-in do cliente Minecraft 1.8.9: GuiConnecting (não conecta em nada). */
public class awz extends axu {
    public final axu h;
    public final bde i;

    public awz(axu previous, ave mc, bde serverData) {
        h = previous;
        i = serverData;
    }
}
