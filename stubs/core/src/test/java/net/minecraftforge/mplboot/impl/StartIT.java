package net.minecraftforge.mplboot.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Testes pelo start do README (start.sh), com mods que os testes montam de mods.*. */
public class StartIT {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static final File ROOT = new File(System.getProperty("mplboot.raiz"));
    static final File CLASSES = new File(System.getProperty("mplboot.classes"));
    static final byte[] PACK_KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(PACK_KEY);
    }

    /** Saída e código de saída de uma sessão. */
    static final class Run {
        String out;
        int code;
    }

    /** Jar com as classes de mods.&lt;pacote&gt; e as entradas extras (nome, texto...). */
    static byte[] jar(String corePlugin, String pkg, String... extra) throws Exception {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (corePlugin != null) mf.getMainAttributes().putValue("FMLCorePlugin", corePlugin);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JarOutputStream out = new JarOutputStream(bytes, mf);
        File dir = new File(CLASSES, "mods/" + pkg);
        for (String name : dir.list()) {
            out.putNextEntry(new JarEntry("mods/" + pkg + "/" + name));
            out.write(Files.readAllBytes(new File(dir, name).toPath()));
        }
        for (int i = 0; i < extra.length; i += 2) {
            out.putNextEntry(new JarEntry(extra[i]));
            out.write(extra[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        out.close();
        return bytes.toByteArray();
    }

    /** .mplx: MPLX1, nonce, o jar em AES-GCM com o cabeçalho como AAD. */
    static byte[] mplx(byte[] key, byte[] jar) throws Exception {
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        byte[] magic = "MPLX1".getBytes(StandardCharsets.UTF_8);
        cipher.updateAAD(magic);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(magic);
        out.write(nonce);
        out.write(cipher.doFinal(jar));
        return out.toByteArray();
    }

    static void write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /** bash start.sh &lt;jogo&gt; &lt;opções&gt;, sem recompilar, com ou sem a chave dos .mplx no ambiente. */
    static Run start(File game, String... jvmOptions) throws Exception {
        return start(game, true, jvmOptions);
    }

    static Run start(File game, boolean packKey, String... jvmOptions) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList("bash", new File(ROOT, "start.sh").getPath(), game.getPath()));
        cmd.addAll(Arrays.asList(jvmOptions));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("MPL_SEM_BUILD", "1");
        pb.environment().remove("MPL_PACK_KEY");
        if (packKey) pb.environment().put("MPL_PACK_KEY", Base64.getUrlEncoder().encodeToString(PACK_KEY));
        Process p = pb.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        Run run = new Run();
        run.code = p.waitFor();
        run.out = new String(out.toByteArray(), StandardCharsets.UTF_8);
        return run;
    }

    static void has(Run run, String... lines) {
        for (String line : lines) assertTrue(line + "\n---\n" + run.out, run.out.contains(line));
    }

    static File gameWithForgeMod() throws Exception {
        File game = tmp.newFolder();
        write(new File(game, "mods/a-forge.jar"), jar(null, "forge"));
        write(new File(game, "payloads/modteste/1.bin"), "ola".getBytes(StandardCharsets.UTF_8));
        return game;
    }

    static File game;
    static File dump;
    /** A sessão com todo tipo de mod, e a segunda, sem o mod que falha e como no macOS. */
    static Run first;
    static Run second;
    static String firstLog;

    @BeforeClass
    public static void sessions() throws Exception {
        game = gameWithForgeMod();
        write(new File(game, "mods/b-coremod.jar"), jar("mods.coremod.Plugin", "coremod"));
        write(new File(game, "mods/c-coremod-ruim.jar"), jar("mods.coremodruim.Plugin", "coremodruim"));
        write(new File(game, "mods/d-modulo.jar"), jar(null, "modulo", "META-INF/mpl-module", "mods.modulo.Modulo\n"));
        write(new File(game, "mods/e-falha.jar"), jar(null, "falha"));
        write(new File(game, "mods/f-pacote.mplx"), mplx(PACK_KEY, jar(null, "pacote", "assets/modpacote/texto.txt", "do pacote")));
        write(new File(game, "mods/g-outra-chave.mplx"), mplx(new byte[32], jar(null, "pacote")));
        dump = tmp.newFolder();
        first = start(game, "-Dmpl.swap.test=1", "-Dmplboot.dump=" + dump, "-Dmpl.lwjgl3=1");
        assertEquals(first.out, 0, first.code);
        firstLog = read(new File(game, "logs/mplboot.log"));
        assertTrue(read(new File(game, "config/mpl-mods-falha.json")).startsWith("{\"mods\":\"modfalha\",\"at\":"));
        assertTrue(new File(game, "mods/e-falha.jar").delete());
        second = start(game, "-Dos.name=Mac OS X", "-Djava.awt.headless=true");
        assertEquals(second.out, 0, second.code);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void tweakerReadsTheModsFolderAndStartsTheClient() throws Exception {
        String path = game.getCanonicalPath();
        has(first, "[mplboot] 7 mods (2 módulos), 2 coremods em ",
                "[cliente] argumentos: [--gameDir, " + path + ", --assetsDir, " + path + "/assets, --version, 1.8.9]");
    }

    @Test
    public void logFileKeepsEveryLineWithItsTimeAndThePreviousLog() throws Exception {
        String[] lines = firstLog.split("\n");
        assertTrue(lines[0], lines[0].matches("\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d \\[mplboot\\] saída em logs/mplboot.log .*"));
        assertTrue(firstLog.contains(" [modteste] payload: ola\n"));
        assertTrue(lines[lines.length - 1].endsWith(" [mplboot] jogo fechando (saída normal)"));
        assertEquals(firstLog, read(new File(game, "logs/mplboot.1.log")));
        assertTrue(new File(game, "logs/mplboot-fim.txt").isFile());
    }

    @Test
    public void coremodsGetTheirDataAndTransformAfterMplboot() throws Exception {
        has(first, "[coremod] injectData runtimeDeobfuscationEnabled=true mcLocation=" + game.getCanonicalPath(),
                "[mplboot] coremod mods.coremodruim.Plugin falhou: java.lang.reflect.InvocationTargetException",
                "[coremod] ave já com ganchos: true");
    }

    @Test
    public void encryptedPackIsServedFromMemoryAndOneWithAnotherKeyDropped() {
        has(first, "[mplboot] g-outra-chave.mplx: não abriu (AEADBadTagException)", "[modpacote] PreInit mplmem do pacote");
    }

    @Test
    public void hooksPatchEachClientClass() {
        has(first, "[mplboot] ganchos em ave: [startGame(capa 1, etapas 0), displayGuiScreen]",
                "[mplboot] ganchos em axu: [setWorldAndResolution(1), mouseClicked, handleInput(2)]",
                "[mplboot] ganchos em bfk: [updateCameraAndRender(1), renderWorldPass]",
                "[mplboot] ganchos em bcy: [handleJoinGame, handleCustomPayload, onDisconnect]",
                "[mplboot] ganchos em adm: [spawnEntityInWorld]",
                "[mplboot] ganchos em ek: [channel()]",
                "[mplboot] ganchos em net.minecraft.client.ClientBrandRetriever: [brand]",
                "[cliente] marca: fml,forge");
        assertFalse(first.out, first.out.contains("SEM-"));
        assertTrue(new File(dump, "ave.class").isFile());
    }

    @Test
    public void coreStartsFromMemoryAtTheFirstHook() {
        has(first, "[mplboot] núcleo mplcore ligado em ");
    }

    @Test
    public void forgeModsAreBuiltAndGetTheLifecycleEvents() {
        has(first, "mod modfalha falhou em construir",
                "[modteste] PreInit, instância true",
                "[modteste] Init",
                "[modteste] PostInit, mods: mcp FML Forge modteste modulo modpacote",
                "[modteste] packs: 7",
                "[modteste] falhas: modfalha");
        has(second, "[modteste] falhas: \n");
        assertFalse(new File(game, "config/mpl-mods-falha.json").exists());
    }

    @Test
    public void moduleModStartsAtInitWithItsContext() {
        has(first, "[modulo] start em modulo\n[mplboot] módulo modulo ligado em ",
                "[modteste] rodando: [modulo, mplcore]", "[modulo] GuiOpenEvent");
    }

    @Test
    public void devSwapRestartsEachModuleAndTracksTheOldLoader() {
        has(first, "[modulo] start em modulo\n[modulo] stop\n[modulo] thread parou\n",
                "[mplboot] swap de modulo: loader antigo coletado=",
                "[mplboot] swap de mplcore: loader antigo coletado=",
                "[mplboot] swap: loaders vivos ");
    }

    @Test
    public void clientEventsReachTheMods() {
        has(first, "[modteste] GuiOpenEvent axu trocada",
                "[modteste] InitGuiEvent$Pre (tela trocada)\n[modteste] InitGuiEvent$Post (tela trocada)",
                "[modteste] DrawScreenEvent$Pre (tela trocada)\n[modteste] DrawScreenEvent$Post (tela trocada)",
                "[modteste] RenderWorldLastEvent 1.0",
                "[modteste] MouseInputEvent$Pre (tela trocada)\n[modteste] ActionPerformedEvent$Pre (tela trocada)\n"
                        + "[modteste] ActionPerformedEvent$Post (tela trocada)\n[modteste] MouseInputEvent$Post (tela trocada)\n"
                        + "[modteste] KeyboardInputEvent$Pre (tela trocada)\n[modteste] KeyboardInputEvent$Post (tela trocada)",
                "[modteste] conectou local=false VANILLA",
                "[modteste] payload: ola",
                "[modteste] EntityJoinWorldEvent cancelado\n[cliente] entidades no mundo: 0",
                "[modteste] desconectou");
    }

    @Test
    public void connectToServerOpensTheConnectingScreen() {
        has(first, "[modteste] GuiOpenEvent awz cancelada");
    }

    @Test
    public void macDropsSetResizable() {
        has(second, "[mplboot] mac: setResizable em ave (1)");
        assertFalse(first.out.contains("[mplboot] mac:"));
    }

    @Test
    public void lwjgl3ClipboardDelegates() {
        has(first, "[mplboot] lwjgl3: clipboard em axu (2)", "[cliente] área de transferência: texto do cliente");
        has(second, "[cliente] área de transferência: \n");
    }

    @Test
    public void hardExitWritesNoEndMarkerAndTheLogStopsPast8MB() throws Exception {
        File game = gameWithForgeMod();
        Run run = start(game, "-Dteste.log.grande=1", "-Dteste.sair=1");
        assertEquals(3, run.code);
        assertFalse(new File(game, "logs/mplboot-fim.txt").exists());
        File log = new File(game, "logs/mplboot.log");
        assertTrue(log.length() > 8L * 1024 * 1024 && log.length() < 8L * 1024 * 1024 + 1024);
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals("[mplboot] mplboot.log passou de 8 MB: para aqui", lines.get(lines.size() - 1));
    }

    @Test
    public void withoutKeyOrCoreJarThePackIsDroppedAndTheFirstHookFails() throws Exception {
        File game = gameWithForgeMod();
        File mods = tmp.newFolder();
        write(new File(mods, "pacote.mplx"), mplx(PACK_KEY, jar(null, "pacote")));
        Run run = start(game, false, "-Dmplboot.mods=" + mods);
        assertNotEquals(0, run.code);
        has(run, "[mplboot] pacote.mplx: sem chave (launcher sem sessão)", "[mplboot] 0 mods (0 módulos), 0 coremods em ",
                "Caused by: java.lang.IllegalStateException: jar do MPLCore-Impl não está entre os mods");
        assertEquals(run.out, 1, run.out.split("IllegalStateException: MPLCore-Impl não ligou", -1).length - 1);
    }
}
