package mods.coremodruim;

import java.util.Map;

/** Coremod que falha no injectData. */
public class Plugin {

    public void injectData(Map<String, Object> data) {
        throw new IllegalStateException("coremod ruim");
    }

    public String[] getASMTransformerClass() {
        return null;
    }
}
