package net.minecraftforge.fml.client.registry;

import org.apache.commons.lang3.ArrayUtils;

import unnamed.avb;
import unnamed.ave;

/**
 * Provides common registration services to client side game systems
 */
public class ClientRegistry {
    public static void registerKeyBinding(avb key)
    {
        ave mc = ave.A();
        // ArrayUtils.add returns a new array one element longer, so the field must be reassigned.
        mc.t.ax = ArrayUtils.add(mc.t.ax, key);
    }
}
