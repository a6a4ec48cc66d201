package net.minecraftforge.mplboot.mod;

/**
 * Monta a mensagem da prova de módulo: prefixo, nonce, nome e hash,
 * separados por {@code |}.
 */
public final class ModuleProof {
    public static final String PREFIXO = "MPL_MOD_PROOF";

    private ModuleProof() {}

    /**
     * Fields cannot contain '|', because the verifier splits on it into exactly four parts.
     */
    public static String mensagem(String nonce, String nome, String hash) {
        if (invalido(nonce) || invalido(nome) || invalido(hash))
            throw new IllegalArgumentException("campo vazio ou com '|'");
        return PREFIXO + "|" + nonce + "|" + nome + "|" + hash.toLowerCase();
    }

    private static boolean invalido(String s) {
        return s == null || s.isEmpty() || s.indexOf('|') >= 0;
    }
}
