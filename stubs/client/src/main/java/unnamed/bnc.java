package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Stand-in do cliente Minecraft 1.8.9: FileResourcePack (um zip em disco). */
public class bnc extends bmx {

    public bnc(File file) {
        super(file);
    }

    @Override
    protected InputStream a(String name) throws IOException {
        // Opens and closes the zip on each call and copies the entry into memory; the real pack
        // keeps one ZipFile open and returns its stream.
        ZipFile zip = new ZipFile(a);
        try {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) throw new FileNotFoundException(name);
            InputStream in = zip.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new ByteArrayInputStream(out.toByteArray());
        } finally {
            zip.close();
        }
    }

    @Override
    public boolean b(String name) {
        try {
            ZipFile zip = new ZipFile(a);
            try {
                return zip.getEntry(name) != null;
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Set<String> c() {
        Set<String> domains = new HashSet<String>();
        try {
            ZipFile zip = new ZipFile(a);
            try {
                for (Enumeration<? extends ZipEntry> it = zip.entries(); it.hasMoreElements(); ) {
                    String[] parts = it.nextElement().getName().split("/");
                    if (parts.length >= 3 && parts[0].equals("assets") && parts[1].equals(parts[1].toLowerCase())) {
                        domains.add(parts[1]);
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
        }
        return domains;
    }

    @Override
    public java.awt.image.BufferedImage a() throws IOException {
        // Always null; the real pack decodes pack.png here.
        return null;
    }
}
