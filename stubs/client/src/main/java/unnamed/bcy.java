package unnamed;

/** Stand-in do cliente Minecraft 1.8.9: NetHandlerPlayClient. */
public class bcy implements ep {
    private final ave f;
    private final ek c;

    public bcy(ave mc, ek networkManager) {
        f = mc;
        c = networkManager;
    }

    /** getNetworkManager */
    public ek a() {
        return c;
    }

    /** handleJoinGame */
    public void a(gt packet) {
        // The real handler goes on to build the world and the player; here nothing follows this
        // call.
        fh.a(packet, this, f);
    }

    /** handleCustomPayload: canal desconhecido do cliente, ignorado */
    public void a(gg packet) {
    }

    /** onDisconnect */
    public void a(eu reason) {
    }
}
