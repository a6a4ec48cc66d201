package net.minecraftforge.mplboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.bny;

public class ResourcePackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String MCMETA = "{\"pack\":{\"pack_format\":1,\"description\":\"x\"}}";

    static String read(InputStream in) throws Exception {
        byte[] b = new byte[in.available()];
        in.read(b);
        return new String(b, "UTF-8");
    }

    @Test
    public void memJarPackServesItsEntriesUntilReplaced() throws Exception {
        Map<String, byte[]> entries = TestJars.entries("assets/meumod/lang/en_US.lang", "a=b",
                "assets/Maiusc/x.png", "", "assets//vazio", "", "assets/solto", "", "pack.mcmeta", MCMETA);
        MemJarPack pack = new MemJarPack(new File("m.jar"), entries);
        assertEquals("a=b", read(pack.a("assets/meumod/lang/en_US.lang")));
        assertTrue(pack.b("pack.mcmeta"));
        assertEquals(new HashSet<String>(Arrays.asList("meumod")), pack.c());
        assertNotNull(pack.a(new bny(), "pack"));
        assertNull(pack.a(new bny(), "language"));

        pack.replace(TestJars.entries("assets/novo/x.txt", "y"));
        assertFalse(pack.b("assets/meumod/lang/en_US.lang"));
        assertEquals(new HashSet<String>(Arrays.asList("novo")), pack.c());
        assertNull("sem pack.mcmeta não há metadados", pack.a(new bny(), "pack"));
        try {
            pack.a("pack.mcmeta");
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void modJarPackHasMetadataOnlyWithPackMcmeta() throws Exception {
        File with = TestJars.write(tmp.newFile("com.jar"), TestJars.zip(TestJars.entries(
                "pack.mcmeta", MCMETA, "assets/dominio/t.txt", "t")));
        File without = TestJars.write(tmp.newFile("sem.jar"), TestJars.zip(TestJars.entries("assets/dominio/t.txt", "t")));
        assertNotNull(new ModJarPack(with).a(new bny(), "pack"));
        assertNull(new ModJarPack(without).a(new bny(), "pack"));
    }
}
