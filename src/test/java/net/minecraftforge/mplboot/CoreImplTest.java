package net.minecraftforge.mplboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import net.minecraft.launchwrapper.Launch;

import org.junit.Test;

public class CoreImplTest {

    static IllegalStateException hookFails() {
        try {
            MplHooks.resourceRead();
            fail("sem jar do núcleo o gancho não pode passar");
            return null;
        } catch (IllegalStateException e) {
            return e;
        }
    }

    @Test
    public void missingCoreFailsOnceAndIsNeverRetried() {
        Launch.blackboard.remove("mplboot.mem");
        IllegalStateException first = hookFails();
        assertEquals("jar do MPLCore-Impl não está entre os mods", first.getCause().getMessage());
        assertSame(first.getCause(), hookFails().getCause());
    }
}
