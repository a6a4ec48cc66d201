package net.minecraft.client;

/** Stand-in do cliente Minecraft 1.8.9: a marca que o cliente informa. */
public class ClientBrandRetriever {

    public static String getClientModName() {
        return "vanilla";
    }
}
