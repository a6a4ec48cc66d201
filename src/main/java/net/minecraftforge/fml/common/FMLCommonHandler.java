package net.minecraftforge.fml.common;

import com.google.common.collect.ImmutableList;

import java.util.List;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Provides general utilities and environment information
 * Use is not encouraged
 *
 */
public class FMLCommonHandler
{

    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();


    /**
     * Private and never reassigned here, so both lists stay empty and immutable.
     */
    private List<String> brandings = ImmutableList.of();
    private List<String> otherBrandings = ImmutableList.of();

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public EventBus bus() {
        return MinecraftForge.EVENT_BUS;
    }

    /**
     * Both side queries are fixed to CLIENT, whatever thread calls them.
     */
    public Side getSide() {
        return Side.CLIENT;
    }

    public Side getEffectiveSide() {
        return Side.CLIENT;
    }

    /**
     * return a list of brandings
     *
     * @param forgeAdditionalBrands selects which of the two branding lists is returned
     */
    public List<String> getBrandings(boolean forgeAdditionalBrands)
    {
        return forgeAdditionalBrands ? brandings : otherBrandings;
    }

    public void exitJava(int exitCode, boolean hardExit) {
    	// halt skips shutdown hooks and never returns, so System.exit only runs when hardExit is
    	// false.
    	if (hardExit) {
    		Runtime.getRuntime().halt(exitCode);
    	}
    	System.exit(exitCode);
	}
}
