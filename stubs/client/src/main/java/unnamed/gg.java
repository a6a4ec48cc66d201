package unnamed;

import io.netty.buffer.ByteBuf;

/** Stand-in do cliente Minecraft 1.8.9: S3FPacketCustomPayload. */
public class gg implements ff {
    private final String a;
    private final ByteBuf b;

    public gg(String channel, ByteBuf data) {
        // Minecraft's own packet constructor throws IllegalArgumentException when the payload is
        // over 1048576 bytes, but this stub keeps any buffer.
        a = channel;
        b = data;
    }

    /** getChannelName */
    public String a() {
        return a;
    }

    /** getBufferData */
    public ByteBuf b() {
        return b;
    }
}
