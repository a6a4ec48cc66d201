package unnamed;

import io.netty.channel.Channel;

/** Stand-in do cliente Minecraft 1.8.9: NetworkManager (sem rede). */
public class ek {
    private Channel k;
    private final boolean local;

    public ek(boolean local) {
        this.local = local;
    }

    /** isLocalChannel */
    public boolean c() {
        // Returns the constructor flag; the real one checks the type of its channel.
        return local;
    }
}
