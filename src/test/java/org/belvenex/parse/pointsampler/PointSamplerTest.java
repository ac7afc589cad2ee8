/*
 * Runs PointSampler as its own JVM on a small obj file to check which lines it keeps and how it
 * reports a missing flag.
 */
package org.belvenex.parse.pointsampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.belvenex.Programs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointSamplerTest {
    private static final String MAIN = "org.belvenex.parse.pointsampler.PointSampler";

    @Test
    void keepsOnlyVertexLinesAtTheGivenChance(@TempDir Path dir) throws Exception {
        Path model = dir.resolve("m.obj");
        // Only the two lines starting with "v " are vertices; vn, the commented v and the face
        // line must never be kept.
        Files.writeString(model, "v 1 2 3\nvn 0 0 1\n# v 0 0 0\nv 4 5 6\nf 1 2 3\n");

        Programs.run(MAIN, "--percent=1", "--input=" + model, "--output=" + dir.resolve("all.obj"));
        assertEquals("v 1 2 3\nv 4 5 6\n", Files.readString(dir.resolve("all.obj")));

        // At percent 0 nothing is kept, yet the output file is still created, empty.
        Programs.run(MAIN, "--percent=0", "--input=" + model, "--output=" + dir.resolve("none.obj"));
        assertEquals("", Files.readString(dir.resolve("none.obj")));
    }

    @Test
    void missingRequiredFlagIsReportedAndExits(@TempDir Path dir) throws Exception {
        Programs.Result result = Programs.run(MAIN, "--percent=1", "--output=" + dir.resolve("v.obj"));
        // Exit code 1 and the message come from the missing input flag.
        assertEquals(1, result.code);
        assertTrue(result.output.contains("Required flag \"input\" not provided"), result.output);
    }
}
