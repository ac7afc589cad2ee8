/*
 * run and stub start child JVMs from the same java installation as the tests; run waits for its
 * child and returns its exit code with the combined output, while stub returns a running process
 * that the caller must destroy.
 */
package org.belvenex;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs the programs in a new JVM as their users do, and starts the stubs from stubs/.
 */
public class Programs {
    private static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();

    public static class Result {
        public final int code;
        public final String output;

        Result(int code, String output) {
            this.code = code;
            this.output = output;
        }
    }

    /** Runs java on the test class path with these arguments (properties, main class, flags). */
    public static Result run(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(JAVA, "-cp", System.getProperty("java.class.path")));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout leaves one stream to drain; reading it to its end before
        // waitFor keeps the child from blocking on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor(60, TimeUnit.SECONDS);
        return new Result(process.exitValue(), output);
    }

    public static int freePort() throws IOException {
        // Port 0 asks for any free port; the socket is closed on return so the caller can bind
        // that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts stubs/name.java on port and returns once it accepts connections. */
    public static Process stub(String name, int port, String... args) throws Exception {
        // The stub runs as a single source file, resolved against the working directory, with the
        // port as its first argument.
        List<String> command = new ArrayList<>(Arrays.asList(JAVA, "stubs/" + name + ".java", String.valueOf(port)));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        // Tries a connection every 100 ms for up to 30 s, the sleep being the loop's update step,
        // and gives up early once the process has exited.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            try (Socket socket = new Socket("localhost", port)) {
                return process;
            } catch (IOException notYet) {
                if (!process.isAlive())
                    break;
            }
        }
        process.destroy();
        throw new IllegalStateException(name + " did not start on port " + port);
    }
}
