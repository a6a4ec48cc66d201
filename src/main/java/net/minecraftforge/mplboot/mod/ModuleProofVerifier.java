package net.minecraftforge.mplboot.mod;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.LongSupplier;

/**
 * O nonce da prova dos módulos, e a regra de aceitar só uma vez.
 */
public final class ModuleProofVerifier {
    public enum Resultado {
        OK,
        FORMATO,
        NONCE_DESCONHECIDO,
        NONCE_REUSADO,
        NONCE_VENCIDO,
        NOME_DIFERENTE,
        HASH_DIFERENTE
    }

    private final long validadeMs;
    private final LongSupplier relogio;
    private final SecureRandom random = new SecureRandom();
    /**
     * Maps each nonce to the time it expires, in clock milliseconds.
     */
    private final Map<String, Long> emitidos = new HashMap<String, Long>();
    /**
     * Maps each used nonce to the time until which reuse is reported as NONCE_REUSADO.
     */
    private final Map<String, Long> usados = new HashMap<String, Long>();

    /**
     * Every time check reads relogio, so expiry follows whatever clock is supplied.
     */
    public ModuleProofVerifier(long validadeMs, LongSupplier relogio) {
        this.validadeMs = validadeMs;
        this.relogio = relogio;
    }

    public ModuleProofVerifier(long validadeMs) {
        this(validadeMs, new LongSupplier() {
            public long getAsLong() { return System.currentTimeMillis(); }
        });
    }

    /** Gera um nonce novo; ele vale uma vez e vence junto com a validade. */
    public synchronized String emitir() {
        limparVencidos();
        byte[] bruto = new byte[16];
        random.nextBytes(bruto);
        // 16 random bytes give a 32-character hex nonce.
        String nonce = ModulePack.hex(bruto);
        emitidos.put(nonce, relogio.getAsLong() + validadeMs);
        return nonce;
    }

    /**
     * Confere a resposta uma vez. O nonce sai da lista <b>antes</b> da checagem
     * do nome e do hash: uma prova errada já queima a tentativa.
     */
    public synchronized Resultado verificar(String proof, String nome, String hash) {
        limparVencidos();
        // The -1 keeps trailing empty fields, so "a|b|c|" still splits into four parts.
        String[] partes = proof == null ? new String[0] : proof.split("\\|", -1);
        if (partes.length != 4 || !ModuleProof.PREFIXO.equals(partes[0]) || partes[1].isEmpty()) return Resultado.FORMATO;
        String nonce = partes[1];
        long agora = relogio.getAsLong();

        // This is checked before removing from emitidos, so a second use reports reuse rather than
        // an unknown nonce.
        if (usados.containsKey(nonce)) return Resultado.NONCE_REUSADO;
        Long expiraEm = emitidos.remove(nonce);
        if (expiraEm == null) return Resultado.NONCE_DESCONHECIDO;
        // Fica marcado como usado até uma validade depois de vencer, para
        // barrar cópias que cheguem atrasadas.
        usados.put(nonce, expiraEm + validadeMs);
        // An expired nonce is still consumed and recorded as used.
        if (agora > expiraEm) return Resultado.NONCE_VENCIDO;

        if (nome == null || !nome.equals(partes[2])) return Resultado.NOME_DIFERENTE;
        // Only the caller's hash is trimmed; case is ignored on both sides.
        if (hash == null || !hash.trim().equalsIgnoreCase(partes[3])) return Resultado.HASH_DIFERENTE;
        return Resultado.OK;
    }

    /** Descarta os nonces usados e emitidos que já venceram. */
    private void limparVencidos() {
        long agora = relogio.getAsLong();
        Iterator<Long> usados = this.usados.values().iterator();
        while (usados.hasNext()) if (usados.next() < agora) usados.remove();
        Iterator<Long> emitidos = this.emitidos.values().iterator();
        while (emitidos.hasNext()) if (emitidos.next() + validadeMs < agora) emitidos.remove();
    }
}
