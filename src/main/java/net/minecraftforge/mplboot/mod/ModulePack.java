package net.minecraftforge.mplboot.mod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Abre um pacote {@code .mplm}.
 *
 * <p>Tudo é conferido nesta ordem, e qualquer falha é recusa:
 * <ol>
 *   <li>assinatura ECDSA do cabeçalho contra as chaves aceitas;</li>
 *   <li>o hash do manifesto é o módulo que o servidor aprovou;</li>
 *   <li>AES-GCM abre (o GCM autentica: chave errada ou alteração vira falha);</li>
 *   <li>o sha256 do jar bate com o do manifesto;</li>
 *   <li>o hash do conteúdo do jar é o do manifesto.</li>
 * </ol>
 */
public final class ModulePack {

    /** Por que o pacote foi recusado. */
    public enum Motivo {
        FORMATO,            // pacote ou manifesto malformado
        MAGIC,              // cabeçalho não começa com MPLM1
        ASSINATURA_INVALIDA,// nenhuma chave aceita assinou este manifesto
        HASH_DIFERENTE,     // não é o módulo que o servidor aprovou
        DECIFRAR,           // AES-GCM não abriu (chave errada ou adulterado)
        JAR_ADULTERADO      // jar decifrado não bate com o manifesto
    }

    public static final class Recusa extends Exception {
        private static final long serialVersionUID = 1L;
        public final Motivo motivo;
        Recusa(Motivo motivo, String detalhe) {
            super(motivo + ": " + detalhe);
            this.motivo = motivo;
        }
    }

    /** Resultado da abertura: o que mostrar e os arquivos do jar. */
    public static final class Aberto {
        public final String nome;
        public final String versao;
        public final String sha256;      // do jar, em hex minúsculo
        public final String criado;
        public final Map<String, byte[]> entradas;
        Aberto(String nome, String versao, String sha256, String criado, Map<String, byte[]> entradas) {
            this.nome = nome;
            this.versao = versao;
            this.sha256 = sha256;
            this.criado = criado;
            this.entradas = entradas;
        }
    }

    private static final byte[] MAGIC = {'M','P','L','M','1'};
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Limite do jar decifrado e do que ele expande ao descompactar. */
    private static final int MAX_JAR_BYTES = 64 * 1024 * 1024;

    private ModulePack() {}

    /**
     * Abre o pacote.
     *
     * @param pacote  bytes do {@code .mplm} inteiro
     * @param chaves  chaves públicas ECDSA aceitas
     * @param chave   a chave AES-256 deste download (32 bytes)
     * @param hashEsperado hash que o servidor aprovou, em hex; é comparado com
     *                     o {@code hash} do manifesto ou, sem ele, com o
     *                     {@code sha256}. Passar {@code null} recusa.
     */
    public static Aberto open(byte[] pacote, List<PublicKey> chaves, byte[] chave, String hashEsperado) throws Recusa {
        // Any package shorter than the 5-byte magic is refused as malformed before the magic is
        // compared.
        if (pacote == null || pacote.length < MAGIC.length)
            throw new Recusa(Motivo.FORMATO, "pacote curto");
        for (int i = 0; i < MAGIC.length; i++)
            if (pacote[i] != MAGIC[i]) throw new Recusa(Motivo.MAGIC, "não é um .mplm");

        // Layout: magic(5), manifest length(4), manifest, signature length(2), signature, GCM
        // nonce(12), ciphertext, GCM tag(16).
        int p = MAGIC.length;
        if (pacote.length < p + 4) throw new Recusa(Motivo.FORMATO, "pacote curto");

        // Unsigned big-endian length; the manifest starts at offset 9.
        long tam = readInt32(pacote, p); p += 4;
        // The manifest must leave at least the 2 bytes of the signature length behind it.
        if (tam <= 0 || tam > pacote.length - p - 2)
            throw new Recusa(Motivo.FORMATO, "tamanho do manifesto");
        int tamManifesto = (int) tam;
        byte[] manifestoBytes = copyOf(pacote, p, tamManifesto);
        p += tamManifesto;

        int tamAssinatura = ((pacote[p] & 0xFF) << 8) | (pacote[p + 1] & 0xFF); p += 2;
        // The signature must leave room for the 12-byte nonce and 16-byte tag, so the smallest
        // accepted package is 5+4+1+2+1+12+16 = 41 bytes.
        if (tamAssinatura <= 0 || p + tamAssinatura + 12 + 16 > pacote.length)
            throw new Recusa(Motivo.FORMATO, "tamanho da assinatura");
        byte[] assinatura = copyOf(pacote, p, tamAssinatura);
        p += tamAssinatura;

        int inicioCifra = p;
        // This hash covers nonce, ciphertext and tag, so the signature also fixes the encrypted
        // payload.
        byte[] hashCifra = sha256(pacote, inicioCifra, pacote.length - inicioCifra);

        // This must build the same bytes the signer used, or no key will verify.
        byte[] mensagem = msgAssinada(manifestoBytes, hashCifra);
        boolean assinado = false;
        // A null list or null entries count as no key; the first key that verifies is enough.
        if (chaves != null) for (PublicKey chaveAceita : chaves) {
            if (chaveAceita != null && verifySignature(chaveAceita, mensagem, assinatura)) { assinado = true; break; }
        }
        if (!assinado) throw new Recusa(Motivo.ASSINATURA_INVALIDA, "assinatura não confere com nenhuma chave aceita");

        // Autenticado a partir daqui.
        Map<String, String> manifesto = jsonPlano(new String(manifestoBytes, UTF8));
        // The manifest is parsed only after the signature has verified its bytes.
        String nome = manifesto.get("nome");
        String shaEsperado = manifesto.get("sha256");
        if (nome == null || nome.isEmpty() || shaEsperado == null)
            throw new Recusa(Motivo.FORMATO, "manifesto sem nome/sha256");

        // Lowercased to match the lowercase hex that hex() produces.
        shaEsperado = shaEsperado.toLowerCase();
        // Hash do conteúdo, opcional; sem ele vale só o sha256 do jar.
        String hashConteudo = manifesto.get("hash") != null ? manifesto.get("hash").toLowerCase() : null;
        // O hash tem que ser exatamente o que o servidor aprovou.
        String esperado = hashEsperado == null ? "" : hashEsperado.trim().toLowerCase();
        // When the manifest has a content hash, it is the one checked against the server;
        // otherwise the jar's sha256 is.
        String medido = hashConteudo != null ? hashConteudo : shaEsperado;
        // A null or blank expected hash always refuses, and this happens before any decryption.
        if (esperado.isEmpty() || !sameHash(medido, esperado))
            throw new Recusa(Motivo.HASH_DIFERENTE, "módulo " + nome + " não é a versão esperada pelo servidor");

        byte[] jar;
        try {
            // Thrown inside the try so a bad key length is reported as DECIFRAR.
            if (chave == null || chave.length != 32) throw new GeneralSecurityException("chave de cifra");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 12 bytes right after the signature are the GCM nonce; the tag is 128 bits.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(chave, "AES"), new GCMParameterSpec(128, pacote, inicioCifra, 12));
            // The manifest is AAD, so a valid ciphertext cannot be paired with another signed
            // manifest.
            cipher.updateAAD(manifestoBytes); // preso ao manifesto assinado
            jar = cipher.doFinal(pacote, inicioCifra + 12, pacote.length - inicioCifra - 12);
        } catch (GeneralSecurityException e) {
            throw new Recusa(Motivo.DECIFRAR, "AES-GCM não abriu (chave errada ou conteúdo alterado)");
        }
        // The size limit applies after decryption, before hashing and unzipping.
        if (jar.length > MAX_JAR_BYTES) throw new Recusa(Motivo.FORMATO, "jar grande demais");
        if (!sameHash(hex(sha256(jar, 0, jar.length)), shaEsperado))
            throw new Recusa(Motivo.JAR_ADULTERADO, "sha256 do jar não bate com o manifesto");

        Map<String, byte[]> entradas = unzipJar(jar);
        if (hashConteudo != null && !sameHash(ModuleHost.hash(entradas), hashConteudo))
            throw new Recusa(Motivo.JAR_ADULTERADO, "conteúdo do jar não bate com o hash do manifesto");

        // The returned sha256 is the manifest value, which the jar's actual hash has just matched.
        return new Aberto(nome, manifesto.get("versao"), shaEsperado, manifesto.get("criado"), entradas);
    }

    /** Carrega uma chave pública EC a partir de um PEM. */
    public static PublicKey parsePublicKey(String pem) throws GeneralSecurityException {
        // Drops the PEM armor lines and all whitespace, leaving only the base64 of the X.509 key.
        String semCabecalho = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(semCabecalho)));
    }

    /** O que a chave privada assina. */
    public static byte[] msgAssinada(byte[] manifesto, byte[] sha256Cifra) {
        // Order is magic, manifest, then the ciphertext hash; any change breaks every existing
        // signature.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MAGIC, 0, MAGIC.length);
        out.write(manifesto, 0, manifesto.length);
        out.write(sha256Cifra, 0, sha256Cifra.length);
        return out.toByteArray();
    }

    public static String sha256Hex(byte[] dados) { return hex(sha256(dados, 0, dados.length)); }

    private static boolean verifySignature(PublicKey chave, byte[] mensagem, byte[] assinatura) {
        try {
            Signature sig = Signature.getInstance("SHA256withECDSA");
            sig.initVerify(chave);
            sig.update(mensagem);
            return sig.verify(assinatura);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * Directories are skipped. A repeated entry name keeps the bytes of the last one.
     */
    private static Map<String, byte[]> unzipJar(byte[] jar) throws Recusa {
        Map<String, byte[]> entradas = new HashMap<String, byte[]>();
        try {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long total = 0;
            ZipEntry entrada;
            while ((entrada = zip.getNextEntry()) != null) {
                if (entrada.isDirectory()) continue;
                baos.reset();
                int n;
                while ((n = zip.read(buffer)) > 0) {
                    baos.write(buffer, 0, n);
                    // The total counts across all entries, so many small entries cannot together
                    // exceed the limit.
                    if ((total += n) > MAX_JAR_BYTES) throw new Recusa(Motivo.FORMATO, "jar expande demais");
                }
                entradas.put(entrada.getName(), baos.toByteArray());
            }
            zip.close();
        } catch (IOException e) {
            throw new Recusa(Motivo.FORMATO, "jar ilegível");
        }
        return entradas;
    }

    /** Leitor JSON do tamanho do problema: um objeto plano de texto pra texto. Sem dependência extra. */
    static Map<String, String> jsonPlano(String json) throws Recusa {
        Map<String, String> out = new LinkedHashMap<String, String>();
        int[] i = {0};
        skipWhitespace(json, i);
        if (i[0] >= json.length() || json.charAt(i[0]++) != '{') throw new Recusa(Motivo.FORMATO, "manifesto não é objeto");
        skipWhitespace(json, i);
        if (i[0] < json.length() && json.charAt(i[0]) == '}') return out;
        while (true) {
            skipWhitespace(json, i);
            String chave = readString(json, i);
            skipWhitespace(json, i);
            if (i[0] >= json.length() || json.charAt(i[0]++) != ':') throw new Recusa(Motivo.FORMATO, "manifesto: faltou ':'");
            skipWhitespace(json, i);
            String valor;
            if (i[0] < json.length() && json.charAt(i[0]) == '"') {
                valor = readString(json, i);
            } else {
                int ini = i[0];
                while (i[0] < json.length() && ",} \t\r\n".indexOf(json.charAt(i[0])) < 0) i[0]++;
                valor = json.substring(ini, i[0]);
            }
            out.put(chave, valor);
            skipWhitespace(json, i);
            if (i[0] >= json.length()) throw new Recusa(Motivo.FORMATO, "manifesto cortado");
            char sep = json.charAt(i[0]++);
            if (sep == '}') break;
            if (sep != ',') throw new Recusa(Motivo.FORMATO, "manifesto: esperava ',' ou '}'");
        }
        return out;
    }

    private static void skipWhitespace(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++;
    }

    private static String readString(String s, int[] i) throws Recusa {
        // Only double-quoted strings are accepted, for keys as well as values.
        if (i[0] >= s.length() || s.charAt(i[0]++) != '"') throw new Recusa(Motivo.FORMATO, "manifesto: esperava texto");
        StringBuilder out = new StringBuilder();
        while (true) {
            if (i[0] >= s.length()) throw new Recusa(Motivo.FORMATO, "manifesto: texto sem fim");
            char c = s.charAt(i[0]++);
            if (c == '"') return out.toString();
            if (c != '\\') { out.append(c); continue; }
            if (i[0] >= s.length()) throw new Recusa(Motivo.FORMATO, "manifesto: texto sem fim");
            char e = s.charAt(i[0]++);
            switch (e) {
                case '"': out.append('"'); break;
                case '\\': out.append('\\'); break;
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 't': out.append('\t'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u':
                    if (i[0] + 4 > s.length()) throw new Recusa(Motivo.FORMATO, "manifesto: \\u cortado");
                    try {
                        out.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16));
                    } catch (NumberFormatException nfe) {
                        throw new Recusa(Motivo.FORMATO, "manifesto: \\u inválido");
                    }
                    i[0] += 4;
                    break;
                // An unknown escape yields the escaped character itself, so a backslash before a
                // slash gives a slash.
                default: out.append(e);
            }
        }
    }

    /**
     * Returned as a long so that a set top bit stays positive: bytes 00 00 01 00 give 256.
     */
    private static long readInt32(byte[] dados, int off) {
        return ((long) (dados[off] & 0xFF) << 24)
             | ((long)  (dados[off + 1] & 0xFF) << 16)
             | ((long)  (dados[off + 2] & 0xFF) << 8)
             |  (long)  (dados[off + 3] & 0xFF);
    }

    private static byte[] copyOf(byte[] fonte, int off, int tam) {
        byte[] saida = new byte[tam];
        System.arraycopy(fonte, off, saida, 0, tam);
        return saida;
    }

    private static byte[] sha256(byte[] dados, int off, int tam) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(dados, off, tam);
            return digest.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Both sides must already be in the same case, because bytes are compared exactly.
     */
    private static boolean sameHash(String a, String b) {
        // Comparação em tempo constante: o hash não é segredo, mas não custa nada.
        return MessageDigest.isEqual(a.getBytes(UTF8), b.getBytes(UTF8));
    }

    /**
     * Two lowercase characters per byte, so 0x3F becomes "3f".
     */
    static String hex(byte[] dados) {
        final char[] d = "0123456789abcdef".toCharArray();
        char[] f = new char[dados.length * 2];
        for (int i = 0; i < dados.length; i++) {
            f[i * 2] = d[(dados[i] >> 4) & 0xF];
            f[i * 2 + 1] = d[dados[i] & 0xF];
        }
        return new String(f);
    }
}
