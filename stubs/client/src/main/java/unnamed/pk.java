package unnamed;

/** Stand-in do cliente Minecraft 1.8.9: Entity. */
public class pk {
}
