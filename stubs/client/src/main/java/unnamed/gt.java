package unnamed;

/** Stand-in do cliente Minecraft 1.8.9: S01PacketJoinGame. */
public class gt implements ff {
}
