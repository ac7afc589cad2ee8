/*
 * Exercises WonderShell's command-line entry point by passing main a command name and its
 * operands, then checking the file system or captured standard output. Each test works in a fresh
 * JUnit temporary folder, and path turns a bare name into a full path string inside it, so main is
 * given real locations.
 */
package org.belvenex.wondershell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WonderShellTest {
    @TempDir
    Path dir;

    private String path(String name) {
        return dir.resolve(name).toString();
    }

    @Test
    void cpCopiesContent() throws Exception {
        // The accented letter and the CRLF break must come back unchanged, so a copy that
        // re-encoded the text or rewrote line endings would fail the check below.
        Files.writeString(dir.resolve("a.txt"), "héllo\r\nworld");
        WonderShell.main(new String[] {"cp", path("a.txt"), path("b.txt")});
        assertEquals("héllo\r\nworld", Files.readString(dir.resolve("b.txt")));
        // The source must still exist afterwards, which tells a copy apart from a move.
        assertTrue(Files.exists(dir.resolve("a.txt")));
    }

    @Test
    void mvMovesFile() throws Exception {
        Files.writeString(dir.resolve("a.txt"), "data");
        WonderShell.main(new String[] {"mv", path("a.txt"), path("b.txt")});
        assertEquals("data", Files.readString(dir.resolve("b.txt")));
        assertFalse(Files.exists(dir.resolve("a.txt")));
        // Moving a file onto itself must not throw out of main and must leave its content intact.
        WonderShell.main(new String[] {"mv", path("b.txt"), path("b.txt")});
        assertEquals("data", Files.readString(dir.resolve("b.txt")));
    }

    @Test
    void rmRemovesFile() throws Exception {
        Files.writeString(dir.resolve("a.txt"), "data");
        WonderShell.main(new String[] {"rm", path("a.txt")});
        assertFalse(Files.exists(dir.resolve("a.txt")));
    }

    @Test
    void mkdirThenRmdir() {
        WonderShell.main(new String[] {"mkdir", path("docs")});
        assertTrue(Files.isDirectory(dir.resolve("docs")));
        WonderShell.main(new String[] {"rmdir", path("docs")});
        assertFalse(Files.exists(dir.resolve("docs")));
    }

    @Test
    void lsListsDirsAndFiles() throws Exception {
        Files.createDirectory(dir.resolve("docs"));
        Files.writeString(dir.resolve("a.txt"), "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a failing call does not
        // leave later tests writing into it.
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            WonderShell.main(new String[] {"ls", dir.toString()});
        } finally {
            System.setOut(stdout);
        }
        // Splitting on \R accepts any line terminator, and the set ignores listing order; split
        // also drops the trailing empty piece after a final newline.
        Set<String> lines = new HashSet<>(Arrays.asList(out.toString().split("\\R")));
        assertEquals(new HashSet<>(Arrays.asList("dir:docs", "file:a.txt")), lines);
    }

    @Test
    void wrongNumberOfOperandsIsRejected() {
        IllegalArgumentException e =
                assertThrows(IllegalArgumentException.class, () -> WonderShell.main(new String[] {"cp", "a"}));
        // The exact message is checked, so changing its wording breaks this test.
        assertEquals("Expected argument of length 2, got 1", e.getMessage());
    }
}
