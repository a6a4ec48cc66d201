package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.Display;

/**
 * Stand-in do cliente Minecraft 1.8.9: Minecraft. O startGame tem a forma que o HookTransformer
 * procura (refreshResources, tela de carregamento, menu principal); nada é desenhado.
 */
public class ave implements od {
    private static ave S;

    /** pasta do jogo */
    public final File v;
    /** packs de recursos padrão */
    public final List<bmx> aA = new ArrayList<bmx>();
    public final avh t = new avh();
    /** tela aberta */
    public axu m;
    public final bfk o = new bfk(this);
    public final bfr g = new bfr();
    private bmj P;

    public ave(File gameDir) {
        this.v = gameDir;
        S = this;
    }

    public static ave A() {
        return S;
    }

    /** startGame */
    public void am() {
        e();
        a(P);
        a(new axu());
    }

    /** refreshResources */
    public void e() {
    }

    /** drawSplashScreen */
    private void a(bmj textureManager) {
    }

    /** displayGuiScreen */
    public void a(axu screen) {
        m = screen;
        // Fixed 854 by 480 size; the real method uses the scaled resolution and may swap a null
        // screen for the main menu.
        if (screen != null) screen.a(this, 854, 480);
    }

    /** createDisplay: nunca roda aqui (a LWJGL não é carregada). */
    void ai() {
        Display.setResizable(true);
    }
}
