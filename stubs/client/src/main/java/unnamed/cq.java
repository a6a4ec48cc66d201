package unnamed;

/** Stand-in do cliente Minecraft 1.8.9 (nome ofuscado): só o tipo. */
public class cq {
}
