package net.minecraftforge.mplboot;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.bmx;
import unnamed.bnw;
import unnamed.bny;

/**
 * Pack de recursos lido do mem store. As entradas são trocáveis (replace)
 * para servir uma versão nova dos assets sem tocar em disco.
 */
class MemJarPack extends bmx {
    /**
     * Volatile so that a replace is seen by reading threads. Each method reads the field once and
     * works on that single map.
     */
    private volatile Map<String, byte[]> entries;

    MemJarPack(File file, Map<String, byte[]> entries) {
        super(file);
        this.entries = entries;
    }

    void replace(Map<String, byte[]> novas) {
        this.entries = novas;
    }

    @Override
    public InputStream a(String name) throws IOException {
        byte[] data = entries.get(name);
        if (data == null) {
            throw new FileNotFoundException(name);
        }
        return new ByteArrayInputStream(data);
    }

    @Override
    public boolean b(String name) {
        return entries.containsKey(name);
    }

    @Override
    public Set<String> c() {
        // domínios = diretórios assets/<domínio>/ com nome todo em minúsculas
        Set<String> domains = new HashSet<String>();
        for (String name : entries.keySet()) {
            if (!name.startsWith("assets/")) continue;
            // The search starts after the 7 characters of "assets/". For
            // "assets/mymod/lang/en_US.lang" the slash is at 12 and the domain is "mymod".
            int slash = name.indexOf('/', 7);
            // Skips names with no further slash (-1) and an empty domain such as "assets//x"
            // (slash at 7).
            if (slash <= 7) continue;
            String domain = name.substring(7, slash);
            // Domains with any upper-case letter are left out.
            if (domain.equals(domain.toLowerCase())) domains.add(domain);
        }
        return domains;
    }

    @Override
    public <T extends bnw> T a(bny section, String metaKey) throws IOException {
        // sem pack.mcmeta na raiz não há seção de metadados
        return b("pack.mcmeta") ? super.a(section, metaKey) : null;
    }

    @Override
    public BufferedImage a() throws IOException {
        return null;
    }
}
