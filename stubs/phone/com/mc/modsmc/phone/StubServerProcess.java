// Host part, not the app: runs stubs/server/StubServer.java, the stand-in for the catalogue
// server, in its own JVM on 127.0.0.1:443 (the JVM of the app reaches it through the surefire
// settings: stubs/server/hosts and stubs/server/truststore.p12).
package com.mc.modsmc.phone;

import java.io.File;
import java.net.Socket;

public final class StubServerProcess {
    public static final String CATALOGUE = "stubs/server/www";
    private static Process process;
    private static String servedRoot;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(StubServerProcess::stop));
    }

    private StubServerProcess() {
    }

    /** Serves the sample catalogue. */
    public static void start() throws Exception {
        start(CATALOGUE);
    }

    /** Serves the files under root; a server serving another folder is stopped first. */
    public static synchronized void start(String root) throws Exception {
        if (process != null && process.isAlive() && root.equals(servedRoot)) return;
        stop();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/server/StubServer.java", "443", root,
                "stubs/server/keystore.p12", "changeit").redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.log")).start();
        servedRoot = root;
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception e) {
                if (!process.isAlive() || System.currentTimeMillis() > end) throw new IllegalStateException("StubServer did not start", e);
                Thread.sleep(100);
            }
        }
    }

    public static synchronized void stop() {
        if (process == null) return;
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
        process = null;
    }
}
