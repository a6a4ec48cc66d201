package net.minecraftforge.mplboot;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import unnamed.bnc;
import unnamed.bnw;
import unnamed.bny;

/** Pack de recursos de um mod LOCAL (jar em disco); sem pack.mcmeta não há metadados. */
class ModJarPack extends bnc {
    ModJarPack(File file) {
        super(file);
    }

    @Override
    public <T extends bnw> T a(bny section, String metaKey) throws IOException {
        // Without a pack.mcmeta entry this returns null instead of reading metadata.
        return b("pack.mcmeta") ? super.a(section, metaKey) : null;
    }

    @Override
    public BufferedImage a() throws IOException {
        return null;
    }
}
