package mods.pacote;

import java.io.InputStream;
import java.net.URL;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/** Mod dentro de um .mplx: lê um recurso do próprio pacote. */
@Mod(modid = "modpacote", version = "2")
public class PacoteMod {

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) throws Exception {
        URL url = getClass().getClassLoader().getResource("assets/modpacote/texto.txt");
        InputStream in = url.openStream();
        byte[] b = new byte[in.available()];
        in.read(b);
        in.close();
        System.out.println("[modpacote] PreInit " + url.getProtocol() + " " + new String(b, "UTF-8"));
    }
}
