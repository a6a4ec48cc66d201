package net.minecraftforge.fml.common;

/**
 * Representation of a loaded mod
 * This object contains constant immutable values representing a single loaded
 * mod through it's lifecycle
 */
public interface ModContainer
{

    /**
     * @return the mod's id
     */
    public String getModId();

    /**
     * @return the mod's name
     */
    public String getName();

    /**
     * @return the mod's version info
     */
    public String getVersion();

    /**
     * @return the mod's class instance
     */
    public Object getMod();
}
