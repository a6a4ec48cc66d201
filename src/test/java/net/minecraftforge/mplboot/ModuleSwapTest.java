package net.minecraftforge.mplboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Map;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.mplboot.mod.ModuleHost;

import org.junit.Test;

public class ModuleSwapTest {

    @Test
    public void swapRunsTheNewEntriesAndOnlyThenUpdatesTheMaps() throws Exception {
        ModLoader.HOSTS.put("trocado", new ModuleHost(getClass().getClassLoader(), MinecraftForge.EVENT_BUS));
        Map<String, byte[]> v1 = TestJars.module("Trocado1", false);
        MemJarPack pack = new MemJarPack(new File("trocado.jar"), v1);
        ModLoader.PACKS.put("trocado", pack);
        ModuleSwap.swap("trocado", v1);

        Map<String, byte[]> v2 = TestJars.module("Trocado2", false);
        ModuleSwap.swap("trocado", v2);
        assertEquals("Trocado2", System.getProperty("teste.modulo"));
        assertSame(v2, ModLoader.ENTRIES.get("trocado"));
        assertEquals(ModuleHost.hash(v2), ModLoader.RUNNING.get("trocado"));
        assertTrue(pack.b("assets/teste/Trocado2.txt"));

        try {
            ModuleSwap.swap("trocado", TestJars.module("Trocado3", true));
            fail("o start que falha tem que chegar em quem chamou");
        } catch (IllegalStateException expected) {
        }
        assertEquals("Trocado2", System.getProperty("teste.modulo"));
        assertSame(v2, ModLoader.ENTRIES.get("trocado"));
        assertEquals(ModuleHost.hash(v2), ModLoader.RUNNING.get("trocado"));
        assertFalse(pack.b("assets/teste/Trocado3.txt"));

        System.setProperty("mpl.swap.test", "1");
        System.setProperty("teste.modulo", "-");
        try {
            ModuleSwap.devTest();
        } finally {
            System.clearProperty("mpl.swap.test");
        }
        assertEquals("o devTest liga de novo cada módulo", "Trocado2", System.getProperty("teste.modulo"));
        assertEquals(ModuleHost.hash(v2), ModLoader.RUNNING.get("trocado"));
    }
}
