/*
 * Drives ModuleProofVerifier on a fake clock: nonces come from emitir, proofs come from
 * ModuleProof.mensagem, and each verificar result is checked against the expected Resultado.
 */
package net.minecraftforge.mplboot.mod;

import static org.junit.Assert.assertEquals;

import java.util.function.LongSupplier;

import net.minecraftforge.mplboot.mod.ModuleProofVerifier.Resultado;

import org.junit.Test;

public class ModuleProofVerifierTest {
    /**
     * Clock that the verifier reads through the LongSupplier; tests move it forward past the
     * lifetime of 100 given to the constructor.
     */
    private long agora = 1000;
    private final ModuleProofVerifier verifier = new ModuleProofVerifier(100, new LongSupplier() {
        public long getAsLong() { return agora; }
    });

    @Test
    public void proofIsAcceptedOnceThenReportedAsReused() {
        String nonce = verifier.emitir();
        String proof = ModuleProof.mensagem(nonce, "core", "ABCDEF");
        // The hash passes as " abcdef " against ABCDEF, so it is compared trimmed and without
        // regard to case.
        assertEquals(Resultado.OK, verifier.verificar(proof, "core", " abcdef "));
        assertEquals(Resultado.NONCE_REUSADO, verifier.verificar(proof, "core", "abcdef"));
    }

    @Test
    public void wrongProofsAreReportedAndBurnTheNonce() {
        assertEquals(Resultado.NONCE_DESCONHECIDO, verifier.verificar(ModuleProof.mensagem("feito", "core", "aa"), "core", "aa"));
        String nonce = verifier.emitir();
        assertEquals(Resultado.NOME_DIFERENTE, verifier.verificar(ModuleProof.mensagem(nonce, "core", "aa"), "outro", "aa"));
        // The name mismatch above already used up the nonce, so even a correct retry is refused.
        assertEquals(Resultado.NONCE_REUSADO, verifier.verificar(ModuleProof.mensagem(nonce, "core", "aa"), "core", "aa"));
        nonce = verifier.emitir();
        assertEquals(Resultado.HASH_DIFERENTE, verifier.verificar(ModuleProof.mensagem(nonce, "core", "aa"), "core", "bb"));
    }

    @Test
    public void expiredNonceIsReportedThenForgotten() {
        String nonce = verifier.emitir();
        // 101 units after issue is past the lifetime of 100.
        agora += 101;
        assertEquals(Resultado.NONCE_VENCIDO, verifier.verificar(ModuleProof.mensagem(nonce, "core", "aa"), "core", "aa"));
        String late = verifier.emitir();
        agora += 301;
        // Issued at 1101 and checked at 1402, the nonce is no longer known at all, rather than
        // reported as expired.
        assertEquals(Resultado.NONCE_DESCONHECIDO, verifier.verificar(ModuleProof.mensagem(late, "core", "aa"), "core", "aa"));
    }

    @Test
    public void malformedProofsAndFields() {
        assertEquals(Resultado.FORMATO, verifier.verificar(null, "core", "aa"));
        assertEquals(Resultado.FORMATO, verifier.verificar("MPL_MOD_PROOF|n|core", "core", "aa"));
        assertEquals(Resultado.FORMATO, verifier.verificar("OUTRO|n|core|aa", "core", "aa"));
        assertEquals(Resultado.FORMATO, verifier.verificar("MPL_MOD_PROOF||core|aa", "core", "aa"));
        // A null, empty or pipe-containing name is refused, since the proof fields are separated
        // by pipes.
        for (String bad : new String[] {null, "", "a|b"}) {
            try {
                ModuleProof.mensagem("n", bad, "aa");
                org.junit.Assert.fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
