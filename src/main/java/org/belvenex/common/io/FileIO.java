/*
 * The whole-file helpers hold the entire content in memory; getReader and getWriter are for
 * streaming, keep the checked IOException and belong to the caller, who must close them.
 */
package org.belvenex.common.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Whole-file text reads and writes in UTF-8. read and write rethrow an IOException unchecked.
 */
public class FileIO {
    private FileIO() {}

    public static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void write(String path, String data) {
        try {
            // Files.write with no options creates the file or truncates an existing one, so data
            // replaces the old content.
            Files.write(Paths.get(path), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Each element is followed by a line break.
     */
    public static void write(String path, String[] lines) {
        StringBuilder builder = new StringBuilder();
        // Every line gets a trailing \n, the last included: {"a", "b"} writes "a\nb\n", and an
        // empty array writes an empty file.
        for (String line : lines)
            builder.append(line).append('\n');
        write(path, builder.toString());
    }

    public static BufferedReader getReader(String path) throws IOException {
        return Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8);
    }

    public static PrintWriter getWriter(String path) throws IOException {
        // The PrintWriter has no autoflush, so text reaches the file only on flush or close.
        return new PrintWriter(Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8));
    }
}
