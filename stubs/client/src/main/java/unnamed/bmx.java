package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/** Stand-in do cliente Minecraft 1.8.9: AbstractResourcePack. */
public abstract class bmx {
    protected final File a;

    public bmx(File file) {
        a = file;
    }

    /** getInputStreamByName */
    protected abstract InputStream a(String name) throws IOException;

    /** hasResourceName */
    protected abstract boolean b(String name);

    /** getResourceDomains */
    public abstract Set<String> c();

    /** getPackMetadata: a seção pedida do pack.mcmeta */
    public <T extends bnw> T a(bny serializer, String section) throws IOException {
        InputStream in = a("pack.mcmeta");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // Passes the raw text; the real pack parses it as JSON and hands the serializer the
            // parsed object.
            return serializer.a(section, new String(out.toByteArray(), "UTF-8"));
        } finally {
            in.close();
        }
    }

    /** getPackImage */
    public abstract BufferedImage a() throws IOException;
}
