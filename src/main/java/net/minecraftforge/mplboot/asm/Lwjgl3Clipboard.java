/*
 * Active only when the system property mpl.lwjgl3 is "1". A raw byte scan for the name
 * getSystemClipboard decides whether the class is parsed into a tree at all. Each static method
 * that calls any method of that name has its whole body replaced, but only if its descriptor is
 * ()String or (String)V, with a single call to Clipboard.get or Clipboard.set. A class with no
 * replaced method is returned unchanged, and others are re-serialized.
 */
package net.minecraftforge.mplboot.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * mpl.lwjgl3: metodo estatico que chama getSystemClipboard, com
 * descritor ()String ou (String)V, vira delegacao direta para
 * org.lwjgl.mplcompat.Clipboard (get ou set). Classes org.lwjgl.* ficam
 * de fora.
 */
public class Lwjgl3Clipboard implements IClassTransformer {

    /**
     * Read once, when the class is initialized. Setting the property later has no effect.
     */
    private static final boolean ENABLED =
            "1".equals(System.getProperty("mpl.lwjgl3"));

    /**
     * The name is ASCII, so these bytes also match its encoding in the class file constant pool.
     */
    private static final byte[] GET_SYSTEM_CLIPBOARD = "getSystemClipboard".getBytes();
    private static final String CLIPBOARD = "org/lwjgl/mplcompat/Clipboard";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // A byte hit can be a false positive, for example a string constant. In that case the
        // class is parsed, nothing is patched, and the original bytes come back.
        if (!ENABLED || bytes == null || name.startsWith("org.lwjgl.")
                || !MacResizable.contains(bytes, GET_SYSTEM_CLIPBOARD)) return bytes;
        ClassNode cn = new ClassNode();
        new ClassReader(bytes).accept(cn, 0);
        int patched = 0;
        for (MethodNode m : cn.methods) {
            // Only static methods qualify, because the (String)V body loads the argument from slot
            // 0, which in an instance method would be this.
            if ((m.access & Opcodes.ACC_STATIC) == 0 || !usesSystemClipboard(m)) continue;
            InsnList il = new InsnList();
            if (m.desc.equals("()Ljava/lang/String;")) {
                il.add(new MethodInsnNode(Opcodes.INVOKESTATIC, CLIPBOARD, "get", "()Ljava/lang/String;", false));
                il.add(new InsnNode(Opcodes.ARETURN));
            } else if (m.desc.equals("(Ljava/lang/String;)V")) {
                il.add(new VarInsnNode(Opcodes.ALOAD, 0));
                il.add(new MethodInsnNode(Opcodes.INVOKESTATIC, CLIPBOARD, "set", "(Ljava/lang/String;)V", false));
                il.add(new InsnNode(Opcodes.RETURN));
            } else {
                continue;
            }
            m.instructions = il;
            // The old handlers and local-variable ranges point at labels of the discarded body, so
            // they are cleared with it.
            m.tryCatchBlocks.clear();
            if (m.localVariables != null) m.localVariables.clear();
            patched++;
        }
        if (patched == 0) return bytes;
        // COMPUTE_MAXS sizes the stack and locals for the new, shorter body.
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cn.accept(cw);
        System.out.println("[mplboot] lwjgl3: clipboard em " + name + " (" + patched + ")");
        return cw.toByteArray();
    }

    private static boolean usesSystemClipboard(MethodNode m) {
        // The match is by name only, so a getSystemClipboard call on any owner, with any
        // descriptor, qualifies.
        for (AbstractInsnNode in = m.instructions.getFirst(); in != null; in = in.getNext()) {
            if (in instanceof MethodInsnNode
                    && ((MethodInsnNode) in).name.equals("getSystemClipboard")) return true;
        }
        return false;
    }
}
