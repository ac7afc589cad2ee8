/*
 * Runs the textbin Launcher as a separate JVM against a TextBinStub started on a fresh free port
 * for each test, and checks what it prints.
 */
package org.belvenex.api.textbin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Map;

import org.belvenex.Programs;
import org.belvenex.common.net.NetworkDispatcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LauncherTest {
    private int port;
    private Process stub;

    @BeforeEach
    void startStub() throws Exception {
        port = Programs.freePort();
        stub = Programs.stub("TextBinStub", port);
    }

    @AfterEach
    void stopStub() {
        stub.destroy();
    }

    private String launcher(int port, String... flags) throws Exception {
        String[] command = new String[flags.length + 2];
        // The system property points the child's textbin.url, which TextBin reads, at this test's
        // stub.
        command[0] = "-Dtextbin.url=http://localhost:" + port + "/";
        command[1] = "org.belvenex.api.textbin.Launcher";
        System.arraycopy(flags, 0, command, 2, flags.length);
        return Programs.run(command).output;
    }

    @Test
    void postThenGetGivesTheTextBackAndStoresItEncrypted() throws Exception {
        assertEquals("post succeeded\n", launcher(port, "--method=POST", "--key=k1", "--password=p1", "--text=hello world"));
        assertEquals("hello world\n", launcher(port, "--method=GET", "--key=k1", "--password=p1"));

        // Asking the stub directly returns the stored form, which must not contain the plain text.
        String stored = NetworkDispatcher.post("http://localhost:" + port + "/get", Map.of("key", "k1"));
        assertFalse(stored.contains("hello"), stored);
    }

    @Test
    void wrongPasswordDoesNotOpenTheText() throws Exception {
        launcher(port, "--method=POST", "--key=k1", "--password=p1", "--text=hello world");
        // The output null shows that the read gave nothing back for the wrong password.
        assertEquals("null\n", launcher(port, "--method=GET", "--key=k1", "--password=p2"));
    }

    @Test
    void postToAStoppedServerFails() throws Exception {
        stub.destroy();
        // Waiting for the stub to exit makes sure the port is closed before the launcher posts, so
        // the post cannot reach it.
        stub.waitFor();
        assertEquals("post failed\n", launcher(port, "--method=POST", "--key=k1", "--password=p1", "--text=x"));
    }
}
