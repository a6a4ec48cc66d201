package net.minecraftforge.fml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.Test;

import unnamed.avb;
import unnamed.ave;

public class ModHelpersTest {

    static class Alvo {
        private String nome = "antes";
        private static int contador = 1;

        private int soma(int a, int b) {
            return a + b;
        }
    }

    static ModContainer container(final String id) {
        return new ModContainer() {
            public String getModId() { return id; }
            public String getName() { return id; }
            public String getVersion() { return "1"; }
            public Object getMod() { return null; }
        };
    }

    @Test
    public void loaderListsAddedModsAndCommonHandlerAnswersForTheClient() {
        int before = Loader.instance().getModList().size();
        Loader.instance().add(container("ajudantes"));
        assertEquals(before + 1, Loader.instance().getActiveModList().size());
        assertTrue(Loader.isModLoaded("ajudantes"));
        assertFalse(Loader.isModLoaded("nenhum"));
        try {
            Loader.instance().getModList().add(container("x"));
            fail("lista de mods mutável");
        } catch (UnsupportedOperationException expected) {
        }
        FMLCommonHandler handler = FMLCommonHandler.instance();
        assertSame(MinecraftForge.EVENT_BUS, handler.bus());
        assertEquals(Side.CLIENT, handler.getSide());
        assertEquals(Side.CLIENT, handler.getEffectiveSide());
        assertTrue(handler.getBrandings(true).isEmpty());
    }

    @Test
    public void reflectionHelperTriesEachNameInTurn() throws Exception {
        Alvo alvo = new Alvo();
        assertEquals("antes", ReflectionHelper.getPrivateValue(Alvo.class, alvo, "a", "nome"));
        ReflectionHelper.setPrivateValue(Alvo.class, alvo, "depois", "field_1", "nome");
        assertEquals("depois", alvo.nome);
        ReflectionHelper.setPrivateValue(Alvo.class, null, 7, "contador");
        assertEquals(7, Alvo.contador);
        Method soma = ReflectionHelper.findMethod(Alvo.class, alvo, new String[] {"b", "soma"}, int.class, int.class);
        assertEquals(5, soma.invoke(alvo, 2, 3));
    }

    @Test
    public void reflectionHelperErrorsNameAllTriedNames() {
        try {
            ReflectionHelper.findField(Alvo.class, "x", "y");
            fail();
        } catch (ReflectionHelper.UnableToFindFieldException e) {
            assertEquals("[x, y]", e.getMessage());
            assertTrue(e.getCause() instanceof NoSuchFieldException);
        }
        try {
            ReflectionHelper.findMethod(Alvo.class, null, new String[] {"soma"}, long.class);
            fail();
        } catch (ReflectionHelper.UnableToFindMethodException e) {
            assertTrue(e.getCause() instanceof NoSuchMethodException);
        }
    }

    @Test
    public void registerKeyBindingAppendsToTheSettings() {
        ave mc = new ave(new java.io.File("."));
        assertSame(mc, FMLClientHandler.instance().getClient());
        avb zoom = new avb("zoom", 46, "mpl");
        ClientRegistry.registerKeyBinding(zoom);
        ClientRegistry.registerKeyBinding(new avb("outro", 47, "mpl"));
        assertEquals(2, mc.t.ax.length);
        assertSame(zoom, mc.t.ax[0]);
    }
}
