/*
 * Runs WonderShell commands as separate JVMs against a RemoteShellStub that keeps its files in a
 * temp store directory, and checks the results on disk.
 */
package org.belvenex.wondershell;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.belvenex.Programs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WonderShellRemoteTest {
    @TempDir
    Path dir;

    private Programs.Result shell(int port, String... args) throws Exception {
        String[] command = new String[args.length + 2];
        // The property points the child at this test's stub.
        command[0] = "-Dwondershell.url=http://localhost:" + port + "/";
        command[1] = "org.belvenex.wondershell.WonderShell";
        System.arraycopy(args, 0, command, 2, args.length);
        return Programs.run(command);
    }

    @Test
    void commandsActOnTheRemoteStore() throws Exception {
        Path store = Files.createDirectory(dir.resolve("store"));
        // A non-ASCII letter and a CRLF line end check that copies keep the bytes unchanged in
        // both directions.
        Path notes = Files.writeString(dir.resolve("notes.txt"), "héllo\r\nworld\n");
        int port = Programs.freePort();
        Process stub = Programs.stub("RemoteShellStub", port, store.toString());
        try {
            // Paths with the ww: prefix name files in the remote store; the others are local.
            shell(port, "mkdir", "ww:docs");
            shell(port, "cp", notes.toString(), "ww:docs/a.txt");
            // ls prints a file entry as file: followed by its name.
            assertEquals("file:a.txt", shell(port, "ls", "ww:docs").output.trim());
            shell(port, "cp", "ww:docs/a.txt", dir.resolve("back.txt").toString());
            assertArrayEquals(Files.readAllBytes(notes), Files.readAllBytes(dir.resolve("back.txt")));

            shell(port, "mv", "ww:docs/a.txt", "ww:docs/b.txt");
            assertEquals("héllo\r\nworld\n", Files.readString(store.resolve("docs/b.txt"), StandardCharsets.UTF_8));
            assertFalse(Files.exists(store.resolve("docs/a.txt")));
            shell(port, "rm", "ww:docs/b.txt");
            shell(port, "rmdir", "ww:docs");
            assertFalse(Files.exists(store.resolve("docs")));

            // Copying a missing remote file must exit with a nonzero code and leave no local file.
            assertNotEquals(0, shell(port, "cp", "ww:none.txt", dir.resolve("x.txt").toString()).code);
            assertFalse(Files.exists(dir.resolve("x.txt")));
        } finally {
            // This runs in finally so a failed assertion does not leave the stub running.
            stub.destroy();
        }
    }
}
