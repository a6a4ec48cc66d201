package net.minecraftforge.mplboot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraftforge.mplboot.mod.MplModule;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/** Jars e módulos que os testes montam. */
public final class TestJars {

    private TestJars() {
    }

    /** Entradas de texto: nome, conteúdo, nome, conteúdo... */
    public static Map<String, byte[]> entries(String... nameThenText) {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        for (int i = 0; i < nameThenText.length; i += 2) {
            entries.put(nameThenText[i], nameThenText[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return entries;
    }

    public static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            zip.putNextEntry(new ZipEntry(e.getKey()));
            zip.write(e.getValue());
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }

    public static File write(File file, byte[] data) throws IOException {
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Módulo de uma classe (mod/teste/&lt;nome&gt;) cujo start grava "teste.modulo" = nome, ou
     * lança se {@code fails}.
     */
    public static Map<String, byte[]> module(String name, boolean fails) {
        String cls = "mod/teste/" + name;
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, cls, null, "java/lang/Object",
                new String[] {Type.getInternalName(MplModule.class)});
        MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        mv.visitVarInsn(Opcodes.ALOAD, 0);
        mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
        mv.visitInsn(Opcodes.RETURN);
        mv.visitMaxs(0, 0);
        mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "start", "(Lnet/minecraftforge/mplboot/mod/ModuleContext;)V", null, null);
        if (fails) {
            mv.visitTypeInsn(Opcodes.NEW, "java/lang/IllegalStateException");
            mv.visitInsn(Opcodes.DUP);
            mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/IllegalStateException", "<init>", "()V", false);
            mv.visitInsn(Opcodes.ATHROW);
        } else {
            mv.visitLdcInsn("teste.modulo");
            mv.visitLdcInsn(name);
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, "java/lang/System", "setProperty",
                    "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", false);
            mv.visitInsn(Opcodes.POP);
            mv.visitInsn(Opcodes.RETURN);
        }
        mv.visitMaxs(0, 0);
        mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "stop", "()V", null, null);
        mv.visitInsn(Opcodes.RETURN);
        mv.visitMaxs(0, 0);
        cw.visitEnd();
        Map<String, byte[]> entries = entries("META-INF/mpl-module", cls.replace('/', '.') + "\n",
                "assets/teste/" + name + ".txt", name);
        entries.put(cls + ".class", cw.toByteArray());
        return entries;
    }
}
