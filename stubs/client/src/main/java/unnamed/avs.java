package unnamed;

/** Stand-in do cliente Minecraft 1.8.9: GuiButton. */
public class avs {
    public int k;
    public int h;
    public int i;
    public int f = 200;
    public int g = 20;
    public String j;

    public avs(int id, int x, int y, String text) {
        k = id;
        h = x;
        i = y;
        j = text;
    }

    /** drawButton */
    public void a(ave mc, int mouseX, int mouseY) {
    }

    /** mousePressed */
    public boolean c(ave mc, int x, int y) {
        // Checks bounds only; the real GuiButton also needs the button to be enabled and visible.
        return x >= h && y >= i && x < h + f && y < i + g;
    }
}
