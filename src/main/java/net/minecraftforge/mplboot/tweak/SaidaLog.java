/*
 * Copies everything written to System.out and System.err into logs/mplboot.log with a HH:mm:ss.SSS
 * prefix per line, while still passing every byte to the original console stream. start installs
 * one instance around each original stream; both share the static logStream, byte count and active
 * flag, and write to the file under the class lock so lines from out and err never split each
 * other. The previous log is kept as mplboot.1.log, and a shutdown hook leaves a marker file on
 * orderly exit. Logging stops for good once the size cap is passed or any file write fails.
 */
package net.minecraftforge.mplboot.tweak;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Copia tudo que passa por System.out/err para &lt;gameDir&gt;/logs/mplboot.log,
 * com hora em cada linha. Só o que passa por System.out/err é gravado.
 */
public final class SaidaLog extends OutputStream {

    /** Teto do log: passou disso, a gravação para. */
    private static final long MAX_LOG_BYTES = 8L * 1024 * 1024;

    /**
     * Read outside the class lock in write, hence volatile; once cleared, output is only passed
     * through to the console.
     */
    private static volatile boolean active;
    private static FileOutputStream logStream;
    /**
     * Counts prefix plus line bytes and is changed only under the class lock.
     */
    private static long bytesWritten;

    private final OutputStream target;
    private final byte[] single = new byte[1];
    /**
     * Each stream has its own buffer, so a partial line on out is never joined with one on err.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream(256);

    private SaidaLog(OutputStream target) {
        this.target = target;
    }

    public static synchronized void start(File gameDir) {
        // Repeated calls do nothing while logging is on.
        if (active || gameDir == null) {
            return;
        }
        try {
            File dir = new File(gameDir, "logs");
            dir.mkdirs();
            // um backup: o log anterior vai pra mplboot.1.log quando a sessão nova começa
            File log = new File(dir, "mplboot.log");
            File last = new File(dir, "mplboot.1.log");
            // The delete comes first because renameTo may fail when the target exists; the rename
            // result itself is ignored.
            if (log.isFile()) {
                last.delete();
                log.renameTo(last);
            }
            logStream = new FileOutputStream(log);
            // Set before the streams are swapped so the very first println below is written to the
            // file.
            active = true;
            // Wrapping the current System.out keeps console output working; autoflush pushes each
            // println through at once.
            System.setOut(new PrintStream(new SaidaLog(System.out), true, "UTF-8"));
            System.setErr(new PrintStream(new SaidaLog(System.err), true, "UTF-8"));
            System.out.println("[mplboot] saída em logs/mplboot.log (pid " + pid() + ")");
            // marcador de saída normal: só é escrito pelo shutdown hook
            final File marker = new File(dir, "mplboot-fim.txt");
            // Removed at start so that finding it later means this session's hook ran.
            marker.delete();
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("[mplboot] jogo fechando (saída normal)");
                    try {
                        Files.write(marker.toPath(), ("ok " + pid() + " " + System.currentTimeMillis()).getBytes("UTF-8"));
                    } catch (Throwable ignored) {
                    }
                }
            }, "MPL-fim"));
        } catch (Throwable t) {
            // If the failure came after setOut, the wrappers stay installed but only pass through.
            active = false;
        }
    }

    private static String pid() {
        String n = ManagementFactory.getRuntimeMXBean().getName();
        int at = n.indexOf('@');
        // A name such as "1234@host" yields "1234"; without an '@' (or with it first) the whole
        // name is returned.
        return at > 0 ? n.substring(0, at) : n;
    }

    @Override
    public void write(int b) throws IOException {
        single[0] = (byte) b;
        write(single, 0, 1);
    }

    @Override
    public synchronized void write(byte[] buf, int off, int len) throws IOException {
        try {
            // Console errors are swallowed so the log copy still happens.
            target.write(buf, off, len);
        } catch (Throwable ignored) {
        }
        if (!active) {
            return;
        }
        for (int i = off; i < off + len; i++) {
            buffer.write(buf[i]);
            // The newline is kept in the buffer, so each logged line carries its own line ending.
            if (buf[i] == '\n') {
                flushLine();
            }
        }
        // A line with no newline is cut once past 8192 bytes, so the rest gets a fresh timestamp
        // prefix.
        if (buffer.size() > 8192) {
            flushLine();
        }
    }

    @Override
    public void flush() {
        // Only the console is flushed; a partial line waits in the buffer until its newline.
        try {
            target.flush();
        } catch (Throwable ignored) {
        }
    }

    private void flushLine() {
        // The buffer is emptied before taking the class lock, so a disabled log still drops the
        // line.
        byte[] line = buffer.toByteArray();
        buffer.reset();
        synchronized (SaidaLog.class) {
            if (!active || logStream == null) {
                return;
            }
            try {
                String prefix = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " ";
                byte[] pre = prefix.getBytes("UTF-8");
                logStream.write(pre);
                logStream.write(line);
                logStream.flush();
                bytesWritten += pre.length + line.length;
                // The check runs after writing, so the file can pass 8 MiB (8388608 bytes) by up
                // to one line plus the closing notice.
                if (bytesWritten > MAX_LOG_BYTES) {
                    logStream.write("[mplboot] mplboot.log passou de 8 MB: para aqui\n".getBytes("UTF-8"));
                    active = false;
                    logStream.close();
                }
            } catch (Throwable t) {
                // Any write error turns file logging off for the rest of the session.
                active = false;
            }
        }
    }

}
