/*
 * Builds a small class with ASM, passes its bytes through AccessWidener.transform and reads them
 * back into a ClassNode to check the access flags of the class, its inner-class entry, fields and
 * methods; a second test checks that an unlisted class comes back untouched.
 */
package net.minecraftforge.mplboot.asm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

public class AccessWidenerTest implements Opcodes {

    /**
     * Gives two fields and two same-named methods so that each widened member sits beside an
     * unwidened sibling, which shows the match is exact.
     */
    static byte[] fechada(String name) {
        ClassWriter cw = new ClassWriter(0);
        cw.visit(V1_8, ACC_FINAL, name, null, "java/lang/Object", null);
        cw.visitInnerClass(name, "teste/Fora", "Fechada", ACC_PRIVATE | ACC_STATIC | ACC_FINAL);
        cw.visitField(ACC_PRIVATE | ACC_FINAL, "segredo", "I", null, null).visitEnd();
        cw.visitField(ACC_PRIVATE, "outro", "I", null, null).visitEnd();
        for (String desc : new String[] {"(I)V", "()V"}) {
            MethodVisitor mv = cw.visitMethod(ACC_PROTECTED, "guardado", desc, null, null);
            mv.visitInsn(RETURN);
            // With ClassWriter(0) nothing is computed, so maxLocals is set by hand: desc length
            // minus 2 gives 2 for (I)V, that is this plus the int, and 1 for ()V.
            mv.visitMaxs(0, desc.length() - 2);
        }
        cw.visitEnd();
        return cw.toByteArray();
    }

    @Test
    public void listedClassAndMembersBecomePublic() {
        ClassNode cn = new ClassNode();
        new ClassReader(new AccessWidener().transform("teste.Fechada", "teste.Fechada", fechada("teste/Fechada")))
                .accept(cn, 0);
        assertEquals(ACC_PUBLIC | ACC_FINAL, cn.access);
        assertEquals(ACC_PUBLIC | ACC_STATIC | ACC_FINAL, cn.innerClasses.get(0).access);
        for (FieldNode f : cn.fields) {
            assertEquals(f.name, f.name.equals("segredo") ? ACC_PUBLIC | ACC_FINAL : ACC_PRIVATE, f.access);
        }
        for (MethodNode m : cn.methods) {
            // Only the (I)V overload becomes public, so methods are matched by descriptor as well
            // as by name.
            assertEquals(m.desc, m.desc.equals("(I)V") ? ACC_PUBLIC : ACC_PROTECTED, m.access);
        }
    }

    @Test
    public void unlistedClassIsReturnedAsIs() {
        byte[] bytes = fechada("teste/Outra");
        // assertSame requires the very input array back, not an equal copy.
        assertSame(bytes, new AccessWidener().transform("teste.Outra", "teste.Outra", bytes));
    }
}
