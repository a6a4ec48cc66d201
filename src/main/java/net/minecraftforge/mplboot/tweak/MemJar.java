package net.minecraftforge.mplboot.tweak;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Jars em memória: descriptografa um pacote .mplx (AES/GCM) com a chave da variável de ambiente
 * MPL_PACK_KEY, lê o zip via ZipInputStream e expõe as entradas por uma URL de handler próprio.
 * O caminho de cada jar fica registrado na propriedade do sistema "mplboot.mem.&lt;nome&gt;".
 */
public final class MemJar {
    /** Chave do blackboard com as entradas das jars em memória. */
    public static final String KEY = "mplboot.mem";

    /**
     * Header of every .mplx file; it is also fed to GCM as associated data, so a changed header
     * makes decryption fail.
     */
    private static final byte[] MAGIC = {'M', 'P', 'L', 'X', '1'};

    private MemJar() {}

    /** Abre um pacote .mplx: devolve as entradas da jar descriptografada em memória, ou null se falhar. */
    static Map<String, byte[]> open(File pac) {
        // Without a key nothing is decrypted; null makes the caller drop the pack.
        String key = System.getenv("MPL_PACK_KEY");
        if (key == null || key.isEmpty()) {
            System.err.println("[mplboot] " + pac.getName() + ": sem chave (launcher sem sessão)");
            return null;
        }
        try {
            byte[] data = Files.readAllBytes(pac.toPath());
            // Layout: 5-byte magic, 12-byte nonce, then ciphertext ending in a 16-byte tag, so 33
            // bytes is the smallest accepted file. A 1000-byte file gives 983 bytes of ciphertext
            // and 967 bytes of zip.
            for (int i = 0; i < MAGIC.length; i++)
                if (data.length < 17 + 16 || data[i] != MAGIC[i])
                    throw new IOException("formato");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The key is URL-safe Base64; its decoded length must be a valid AES key size or init
            // throws and open returns null.
            cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(Base64.getUrlDecoder().decode(key.trim()), "AES"),
                new GCMParameterSpec(128, data, MAGIC.length, 12));
            cipher.updateAAD(MAGIC);
            // doFinal checks the tag before returning anything, so a wrong key or an altered byte
            // ends in the catch below, never in a partial zip.
            byte[] zip = cipher.doFinal(data, MAGIC.length + 12, data.length - (MAGIC.length + 12));
            return readZip(new ByteArrayInputStream(zip));
        } catch (Throwable e) {
            System.err.println("[mplboot] " + pac.getName() + ": não abriu (" + e.getClass().getSimpleName() + ")");
            return null;
        }
    }

    /** Lê um zip (entrada por stream: consome o corpo sem precisar do central directory). */
    private static Map<String, byte[]> readZip(InputStream in) throws IOException {
        // Directory entries are skipped; a name that appears twice keeps the last body read.
        Map<String, byte[]> files = new HashMap<>();
        ZipInputStream zin = new ZipInputStream(in);
        try {
            ZipEntry e;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while ((e = zin.getNextEntry()) != null) {
                if (e.isDirectory()) continue;
                out.reset();
                int n;
                while ((n = zin.read(buf)) > 0) out.write(buf, 0, n);
                files.put(e.getName(), out.toByteArray());
            }
        } finally {
            // Closing the ZipInputStream also closes the stream passed in, including the
            // FileInputStream from moduleEntries.
            zin.close();
        }
        return files;
    }

    /** Entradas da jar se ela for de módulo (tem META-INF/mpl-module); senão null. */
    static Map<String, byte[]> moduleEntries(File jar) throws IOException {
        // ZipFile is used only to look up the marker entry; a module jar is then read again as a
        // stream. Non-module jars return null and stay on disk.
        ZipFile zf = new ZipFile(jar);
        try {
            if (zf.getEntry(MplTweaker.MODULE_ENTRY) == null) return null;
        } finally {
            zf.close();
        }
        return readZip(new FileInputStream(jar));
    }

    /** Recorte de um pacote: só a entrada pedida. */
    static Map<String, byte[]> only(final Map<String, byte[]> pack, String name) {
        // Always a new map with at most one entry; empty when the pack lacks the name.
        Map<String, byte[]> part = new HashMap<>();
        if (pack.containsKey(name)) part.put(name, pack.get(name));
        return part;
    }

    /** URL mplmem:/<jar>/<entrada> por handler próprio; registra o caminho numa propriedade do sistema. */
    static URL url(File jar, final Map<String, byte[]> files) throws IOException {
        // Characters outside [A-Za-z0-9._-] become '_', e.g. "my mod (1).jar" gives
        // "my_mod__1_.jar". Two jars that map to the same name share one property, and the last
        // one wins.
        final String host = jar.getName().replaceAll("[^A-Za-z0-9._-]", "_");
        System.setProperty("mplboot.mem." + host, jar.getCanonicalPath());
        URLStreamHandler h = new URLStreamHandler() {

            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                String path = u.getPath();
                // Path is "/<host>/<entry>": for "/pack.jar/a/B.class" the slash after the host is
                // found and the entry is "a/B.class". With no second slash the entry is "", which
                // never names a file entry.
                int slash = path.indexOf('/', 1);
                final String entry = slash < 0 ? "" : decodePath(path.substring(slash + 1));
                final byte[] data = files.get(entry);
                if (data == null) throw new FileNotFoundException(u.toString());
                return new URLConnection(u) {

                    @Override
                    public void connect() {}

                    @Override
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream(data);
                    }

                    @Override
                    public int getContentLength() {
                        return data.length;
                    }
                };
            }
        };
        // Empty host and the trailing slash make this a directory base; URLs resolved against it
        // keep handler h and its files map.
        return new URL("mplmem", "", -1, "/" + host + "/", h);
    }

    /** Decodifica o path de uma URL mplmem:, mantendo '+' como '+' (não vira espaço). */
    private static String decodePath(String raw) {
        if (raw.indexOf('%') < 0) return raw;
        try {
            // '+' is escaped first because URLDecoder turns '+' into a space: "a+b%20c" becomes
            // "a+b c". On a decoding error the raw text is used.
            return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return raw;
        }
    }
}
