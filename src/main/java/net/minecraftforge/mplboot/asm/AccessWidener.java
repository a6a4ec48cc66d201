/*
 * Widens access at class-load time from a list read once in the constructor from every
 * META-INF/mplboot.at visible to this class's loader. The list becomes a map from dotted class
 * name to a set of member keys. An empty key stands for the class itself, a field is keyed by its
 * name, and a method by its name, a space and its descriptor. transform looks up the incoming
 * class name and, if the class is listed, rewrites the flags of the class header, its own
 * inner-class entry, and the matching fields and methods through widen. Unlisted classes pass
 * through byte for byte.
 */
package net.minecraftforge.mplboot.asm;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Lista de acesso em runtime: META-INF/mplboot.at, uma entrada por linha
 * ('/' vira '.' no nome da classe): 'com.x.Y' classe, 'com.x.Y f' campo,
 * 'com.x.Y m (desc)' metodo. Linhas vazias e comecadas por '#' sao
 * ignoradas. Promove para public (tira private/protected) o que estiver
 * listado.
 */
public class AccessWidener implements IClassTransformer {

    private static final String RESOURCE = "META-INF/mplboot.at";

    /**
     * Keys are matched against the name argument of transform, not transformedName. A method key
     * must equal name + " " + descriptor exactly, for example "foo (I)V", so extra inner spaces in
     * the file never match.
     */
    private final Map<String, Set<String>> accessMap = new HashMap<String, Set<String>>();

    public AccessWidener() {
        try {
            Enumeration<URL> it = getClass().getClassLoader().getResources(RESOURCE);
            while (it.hasMoreElements()) {
                BufferedReader r = new BufferedReader(new InputStreamReader(
                        it.nextElement().openStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = r.readLine()) != null) {
                    line = line.trim();
                    // Only the ends of the line are trimmed, so a '#' after leading spaces still
                    // marks a comment.
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    int sp = line.indexOf(' ');
                    // '/' is turned into '.' so that both spellings of a class name land on the
                    // same key.
                    String target = (sp < 0 ? line : line.substring(0, sp)).replace('/', '.');
                    Set<String> members = accessMap.get(target);
                    if (members == null) accessMap.put(target, members = new HashSet<String>());
                    // Several lines for one class add to the same set, and duplicates collapse.
                    members.add(sp < 0 ? "" : line.substring(sp + 1));
                }
                r.close();
            }
        } catch (Exception e) {
            // The catch wraps the whole loop, so a failure while reading one resource also skips
            // every resource after it, while entries already read are kept.
            System.err.println("[mplboot] lista de acesso: " + e);
        }
    }

    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (bytes == null) return null;
        final Set<String> set = accessMap.get(name);
        if (set == null) return bytes;
        ClassReader cr = new ClassReader(bytes);
        // Passing the reader lets unchanged method bodies be copied as they are. Flag 0 recomputes
        // neither frames nor max sizes, which is enough because only access flags change.
        ClassWriter cw = new ClassWriter(cr, 0);
        // The InnerClasses attribute uses internal names with '/', so this is the form compared in
        // visitInnerClass.
        final String internal = name.replace('.', '/');
        cr.accept(new ClassVisitor(Opcodes.ASM5, cw) {
            @Override public void visit(int v, int a, String n, String s, String sup, String[] ifc) {
                super.visit(v, set.contains("") ? widen(a) : a, n, s, sup, ifc);
            }
            @Override public void visitInnerClass(String n, String on, String in, int a) {
                // A nested class also has its flags recorded in the InnerClasses entry that
                // describes it. That entry is widened together with the header so the two agree,
                // and entries for other nested classes are left as they are.
                super.visitInnerClass(n, on, in, (n.equals(internal) && set.contains("")) ? widen(a) : a);
            }
            @Override public FieldVisitor visitField(int a, String n, String d, String s, Object v) {
                // Fields match by name alone, while methods need the descriptor, so each overload
                // is chosen separately.
                return super.visitField(set.contains(n) ? widen(a) : a, n, d, s, v);
            }
            @Override public MethodVisitor visitMethod(int a, String n, String d, String s, String[] e) {
                return super.visitMethod(set.contains(n + " " + d) ? widen(a) : a, n, d, s, e);
            }
        }, 0);
        return cw.toByteArray();
    }

    private static int widen(int access) {
        // For example, private final (0x12) becomes public final (0x11).
        return (access & ~(Opcodes.ACC_PRIVATE | Opcodes.ACC_PROTECTED)) | Opcodes.ACC_PUBLIC; // tira private/protected, vira public
    }
}
