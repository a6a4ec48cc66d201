package mods.coremod;

import java.util.Map;

/** Coremod dos testes do start (FMLCorePlugin no manifesto). */
public class Plugin {

    /**
     * Unlike FML's IFMLLoadingPlugin, this class implements no interface and has no
     * getModContainerClass, getSetupClass or getAccessTransformerClass.
     */
    public void injectData(Map<String, Object> data) {
        System.out.println("[coremod] injectData runtimeDeobfuscationEnabled=" + data.get("runtimeDeobfuscationEnabled")
                + " mcLocation=" + data.get("mcLocation"));
    }

    public String[] getASMTransformerClass() {
        return new String[] {"mods.coremod.Transformer"};
    }
}
