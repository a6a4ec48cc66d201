package unnamed;

/** Stand-in do cliente Minecraft 1.8.9: PacketThreadUtil (aqui tudo já roda na thread do cliente). */
public class fh {

    /** checkThreadAndEnqueue */
    public static void a(ff packet, ep handler, od thread) {
    }
}
