/*
 * On macOS, unless mpl.lwjgl3 or mpl.mac.resizable is "1", every static call to
 * Display.setResizable(boolean) outside org.lwjgl classes is neutralized. Each call is swapped for
 * a POP that discards the boolean argument, so the stack stays balanced. contains is the cheap
 * pre-filter shared with Lwjgl3Clipboard.
 */
package net.minecraftforge.mplboot.asm;

import java.util.Iterator;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * macOS (sem mpl.lwjgl3 nem mpl.mac.resizable): troca cada chamada
 * estatica a org.lwjgl.opengl.Display.setResizable(boolean) por pop.
 * Classes org.lwjgl.* ficam de fora.
 */
public class MacResizable implements IClassTransformer {

    /**
     * Evaluated once at class initialization. A missing os.name falls back to "", which leaves the
     * transformer disabled.
     */
    private static final boolean ENABLED =
            System.getProperty("os.name", "").toLowerCase().contains("mac") &&
            !"1".equals(System.getProperty("mpl.lwjgl3")) &&
            !"1".equals(System.getProperty("mpl.mac.resizable"));

    private static final byte[] SET_RESIZABLE = "setResizable".getBytes();

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (!ENABLED || bytes == null || name.startsWith("org.lwjgl.")
                || !contains(bytes, SET_RESIZABLE)) return bytes;
        ClassNode cn = new ClassNode();
        new ClassReader(bytes).accept(cn, 0);
        int patched = 0;
        for (MethodNode m : cn.methods) {
            for (Iterator<AbstractInsnNode> it = m.instructions.iterator(); it.hasNext();) {
                AbstractInsnNode in = it.next();
                // Only an exact match on owner, name and descriptor counts, so setResizable on
                // other classes is kept.
                if (in.getOpcode() == Opcodes.INVOKESTATIC) {
                    MethodInsnNode mi = (MethodInsnNode) in;
                    if (mi.owner.equals("org/lwjgl/opengl/Display") && mi.name.equals("setResizable")
                            && mi.desc.equals("(Z)V")) {
                        // The call takes one boolean and returns void, so popping that boolean
                        // leaves the stack exactly as the call would have.
                        m.instructions.set(mi, new InsnNode(Opcodes.POP));
                        patched++;
                    }
                }
            }
        }
        if (patched == 0) return bytes;
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cn.accept(cw);
        System.out.println("[mplboot] mac: setResizable em " + name + " (" + patched + ")");
        return cw.toByteArray();
    }

    /** Pre-filtro barato: nao parseia nem reescreve a classe se o
     *  byte[] nem menciona o nome procurado. */
    static boolean contains(byte[] haystack, byte[] needle) {
        outer:
        for (int i = 0, last = haystack.length - needle.length; i <= last; i++) {
            // On the first mismatching byte, the search moves on to the next start offset.
            for (int j = 0; j < needle.length; j++) if (haystack[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }
}
