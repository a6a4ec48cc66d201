package unnamed;

/** Stand-in do cliente Minecraft 1.8.9: EntityRenderer (um quadro, sem desenho). */
public class bfk {
    private final ave h;

    public bfk(ave mc) {
        h = mc;
    }

    /** updateCameraAndRender */
    public void a(float partialTicks, long nanoTime) {
        // Only the open screen is drawn, at mouse 0,0, unlike the real renderer.
        if (h.m != null) h.m.a(0, 0, partialTicks);
    }

    /** renderWorldPass */
    public void a(int pass, float partialTicks, long finishTimeNano) {
        c("hand");
    }

    /** endStartSection do profiler */
    private void c(String section) {
    }
}
