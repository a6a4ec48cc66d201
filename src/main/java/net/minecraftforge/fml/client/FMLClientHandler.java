/*
 * Singleton that returns the client from ave.A() and, in connectToServer, passes that client an
 * awz built from the previous screen and the server data.
 */
package net.minecraftforge.fml.client;

import unnamed.ave;
import unnamed.awz;
import unnamed.axu;
import unnamed.bde;

public class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();

    public static FMLClientHandler instance() {
        return INSTANCE;
    }

    public ave getClient() {
        return ave.A();
    }

    public void connectToServer(axu previousScreen, bde serverData) {
        ave mc = ave.A();
        mc.a(new awz(previousScreen, mc, serverData));
    }
}
