package unnamed;

/** Stand-in do cliente Minecraft 1.8.9: IMetadataSerializer (só diz se a seção está no JSON). */
public class bny {

    /** parseMetadataSection */
    @SuppressWarnings("unchecked")
    public <T extends bnw> T a(String section, String json) {
        return json.contains("\"" + section + "\"") ? (T) new bnw() { } : null;
    }
}
