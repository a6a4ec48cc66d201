package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in do cliente Minecraft 1.8.9: GuiScreen (a tela principal tem um botão). */
public class axu {
    public ave j;
    public int l;
    public int m;
    /** botões */
    public final List<avs> n = new ArrayList<avs>();

    /** setWorldAndResolution */
    public void a(ave mc, int width, int height) {
        j = mc;
        l = width;
        m = height;
        n.clear();
        b();
    }

    /** initGui */
    public void b() {
        // The real initGui adds nothing; this stub always adds one button.
        n.add(new avs(0, l / 2 - 100, m / 4, "Um jogador"));
    }

    /** drawScreen */
    public void a(int mouseX, int mouseY, float partialTicks) {
        for (avs button : n) button.a(j, mouseX, mouseY);
    }

    /** mouseClicked */
    protected void a(int x, int y, int mouseButton) throws IOException {
        for (avs button : n) {
            // The real mouseClicked also plays the click sound and remembers the selected button.
            if (mouseButton == 0 && button.c(j, x, y)) a(button);
        }
    }

    /** actionPerformed */
    public void a(avs button) throws IOException {
    }

    /** handleInput */
    public void p() throws IOException {
        k();
        l();
    }

    /** handleMouseInput: o stand-in clica no meio do primeiro botão. */
    public void k() throws IOException {
        if (!n.isEmpty()) a(n.get(0).h + 1, n.get(0).i + 1, 0);
    }

    /** handleKeyboardInput */
    public void l() throws IOException {
    }

    /** getClipboardString */
    public static String o() {
        try {
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return "";
        }
    }

    /** setClipboardString */
    public static void e(String text) {
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        } catch (Exception e) {
        }
    }
}
