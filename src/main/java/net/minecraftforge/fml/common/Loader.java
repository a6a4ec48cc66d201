package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Exposes information about FML's mod loading environment
 */
public class Loader
{

    private static final Loader INSTANCE = new Loader();

    /**
     * A plain ArrayList with no locking; add and isModLoaded are not synchronized.
     */
    private final List<ModContainer> mods = new ArrayList<ModContainer>();

    public static Loader instance() {
        return INSTANCE;
    }

    /**
     * Register your mod dynamically at runtime
     *
     * @param mod
     */
    public void add(ModContainer mod) {
        // Duplicates are not rejected, so a container added twice is listed twice.
        mods.add(mod);
    }

    public List<ModContainer> getActiveModList()
    {
        // A read-only view, not a copy, so later adds show through it.
        return Collections.unmodifiableList(mods);
    }

    /**
     * @return the same list as {@link #getActiveModList()}
     */
    public List<ModContainer> getModList()
    {
        return getActiveModList();
    }

    /**
     * @param modname
     * @return true if a mod with that id was added
     */
    public static boolean isModLoaded(String modname) {
        for (ModContainer mod : instance().mods) {
            // A container whose getModId returns null throws here; a null modname just matches
            // nothing.
            if (mod.getModId().equals(modname)) return true;
        }
        return false;
    }
}
