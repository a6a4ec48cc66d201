/*
 * Runs MplTweaker over a temporary mods folder holding a plain jar, a module jar, MPLX1 packs
 * built by mplx and a stray file, with a LaunchClassLoader on the test class path. It then checks
 * what lands in Launch.blackboard and in system properties, and which resources the loader serves
 * over which protocol. Further tests cover MemJar.open refusing damaged or foreign packs, how
 * mplmem URLs decode names, and the launch arguments. The property and the blackboard are global,
 * so clear resets both after each test.
 */
package net.minecraftforge.mplboot.tweak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.mplboot.TestJars;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MplTweakerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A chave que o surefire põe em MPL_PACK_KEY. */
    static final byte[] KEY = Base64.getUrlDecoder().decode(System.getenv("MPL_PACK_KEY"));

    /** Um .mplx: MPLX1, nonce de 12 bytes, o zip cifrado em AES-GCM com o cabeçalho como AAD. */
    static byte[] mplx(byte[] key, Map<String, byte[]> entries) throws Exception {
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        cipher.updateAAD("MPLX1".getBytes("UTF-8"));
        byte[] body = cipher.doFinal(TestJars.zip(entries));
        // doFinal appends the 128-bit tag to the ciphertext, so the file is 17 bytes of header
        // plus the zip length plus 16.
        byte[] out = new byte[5 + 12 + body.length];
        System.arraycopy("MPLX1".getBytes("UTF-8"), 0, out, 0, 5);
        System.arraycopy(nonce, 0, out, 5, 12);
        System.arraycopy(body, 0, out, 17, body.length);
        return out;
    }

    static String read(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            byte[] b = new byte[in.available()];
            in.read(b);
            return new String(b, "UTF-8");
        } finally {
            in.close();
        }
    }

    @After
    public void clear() {
        System.clearProperty(MplTweaker.MODS_KEY);
        Launch.blackboard.clear();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void modsFolderIsReadInPathOrderIntoClassPathAndMemory() throws Exception {
        File mods = tmp.newFolder("mods");
        // Names run from a- to e- so that path order is the order expected below.
        File plain = TestJars.write(new File(mods, "a-simples.jar"), TestJars.zip(TestJars.entries("simples.txt", "s")));
        Map<String, byte[]> moduleEntries = TestJars.entries("META-INF/mpl-module", "mod.M",
                "META-INF/mplboot.at", "axu n", "segredo.txt", "x");
        File module = TestJars.write(new File(mods, "b-modulo.jar"), TestJars.zip(moduleEntries));
        File pack = TestJars.write(new File(mods, "c pacote+1.mplx"), mplx(KEY, TestJars.entries("pacote/r.txt", "do pacote")));
        // Neither this pack nor e.txt is expected in the mods list below; both are left out.
        TestJars.write(new File(mods, "d-outra-chave.mplx"), mplx(new byte[32], TestJars.entries("x.txt", "x")));
        TestJars.write(new File(mods, "e.txt"), new byte[1]);
        System.setProperty(MplTweaker.MODS_KEY, mods.getPath());

        List<URL> cp = new ArrayList<URL>();
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) cp.add(new File(p).toURI().toURL());
        LaunchClassLoader loader = new LaunchClassLoader(cp.toArray(new URL[0]));
        new MplTweaker().injectIntoClassLoader(loader);

        assertEquals(Arrays.asList(plain, module, pack), Launch.blackboard.get(MplTweaker.MODS_KEY));
        // Only the jar with a META-INF/mpl-module entry counts as a module.
        assertEquals(Arrays.asList(module), Launch.blackboard.get(MplTweaker.MODULES_KEY));
        Map<File, Map<String, byte[]>> mem = (Map<File, Map<String, byte[]>>) Launch.blackboard.get(MemJar.KEY);
        // Two files are held in memory, the module and the pack; the plain jar is not, yet its
        // resource still resolves.
        assertEquals(2, mem.size());
        assertArrayEquals(moduleEntries.get("segredo.txt"), mem.get(module).get("segredo.txt"));

        assertNotNull(loader.getResource("simples.txt"));
        assertEquals("do pacote", read(loader.getResource("pacote/r.txt")));
        assertEquals("mplmem", loader.getResource("pacote/r.txt").getProtocol());
        // The module's copy is expected as the second match, served from memory.
        URL at = Collections.list(loader.getResources("META-INF/mplboot.at")).get(1);
        assertEquals("mplmem", at.getProtocol());
        assertEquals("axu n", read(at));
        assertNull("só o mplboot.at do módulo desce", loader.getResource("segredo.txt"));
        // The property name comes from the file name with the space and the plus turned into
        // underscores: c pacote+1.mplx gives mplboot.mem.c_pacote_1.mplx, which holds the
        // canonical path.
        assertEquals(pack.getCanonicalPath(), System.getProperty("mplboot.mem.c_pacote_1.mplx"));
    }

    @Test
    public void packThatDoesNotDecryptIsDropped() throws Exception {
        File ok = TestJars.write(tmp.newFile("ok.mplx"), mplx(KEY, TestJars.entries("a", "1")));
        assertEquals("1", new String(MemJar.open(ok).get("a"), "UTF-8"));
        byte[] altered = Files.readAllBytes(ok.toPath());
        // Flips one bit four bytes before the 16-byte tag, so authentication fails and open
        // returns null rather than throwing.
        altered[altered.length - 20] ^= 1;
        assertNull(MemJar.open(TestJars.write(tmp.newFile("alterado.mplx"), altered)));
        assertNull(MemJar.open(TestJars.write(tmp.newFile("chave.mplx"), mplx(new byte[32], TestJars.entries("a", "1")))));
        byte[] magic = Files.readAllBytes(ok.toPath());
        magic[0] = 'X';
        assertNull(MemJar.open(TestJars.write(tmp.newFile("magic.mplx"), magic)));
        // Keeps only the first 32 bytes of the copy whose first byte was already changed.
        assertNull(MemJar.open(TestJars.write(tmp.newFile("curto.mplx"), Arrays.copyOf(magic, 32))));
    }

    @Test
    public void memUrlDecodesEscapesButKeepsPlus() throws Exception {
        URL base = MemJar.url(new File("p.jar"), TestJars.entries("a b+c.txt", "ok"));
        // %20 decodes to a space while + stays a plus, so the name matches a b+c.txt.
        assertEquals("ok", read(new URL(base, "a%20b+c.txt")));
        try {
            // Spaces written as such leave the name a b c.txt, which is no entry, so opening the
            // stream fails.
            read(new URL(base, "a b c.txt"));
            org.junit.Assert.fail();
        } catch (java.io.FileNotFoundException expected) {
        }
    }

    @Test
    public void launchArgumentsAreLeftOutWhenVersionIsAlreadyThere() throws Exception {
        MplTweaker tweaker = new MplTweaker();
        File game = tmp.newFolder("jogo");
        tweaker.acceptOptions(new ArrayList<String>(Arrays.asList("--extra")), game, null, "1.8.9");
        // The options follow the caller's args: --gameDir with the absolute folder path, then
        // --version with the given profile.
        assertEquals(Arrays.asList("--extra", "--gameDir", game.getAbsolutePath(), "--version", "1.8.9"),
                Arrays.asList(tweaker.getLaunchArguments()));
        Launch.blackboard.put("ArgumentList", new ArrayList<String>(Arrays.asList("--version", "x")));
        // Once the blackboard argument list already carries --version, no arguments are added.
        assertEquals(0, tweaker.getLaunchArguments().length);
    }
}
