/*
 * Runs UciMapParser as its own JVM against a CampusMapStub that serves the temp map directory and
 * records pushed points in points.txt: fetch turns marker XML into a text file, and push turns
 * that file into JSON posts.
 */
package org.belvenex.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.belvenex.Programs;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UciMapParserTest {
    private static final String MAIN = "org.belvenex.parse.UciMapParser";

    @TempDir
    Path dir;
    private int port;
    private Process stub;

    @BeforeEach
    void startStub() throws Exception {
        // The stub serves marker XML from mapdata and pictures from images under map.
        Files.createDirectories(dir.resolve("map/mapdata"));
        Files.createDirectories(dir.resolve("map/images"));
        port = Programs.freePort();
        stub = Programs.stub("CampusMapStub", port, dir.resolve("map").toString(), dir.resolve("points.txt").toString());
    }

    @AfterEach
    void stopStub() {
        stub.destroy();
    }

    @Test
    void fetchWritesOneBlockPerMarker() throws Exception {
        // Arbitrary bytes, some outside ASCII, check that the image is carried as the Base64 of
        // its raw bytes.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        Files.write(dir.resolve("map/images/sl.png"), image);
        Files.writeString(dir.resolve("map/mapdata/3.xml"), "<markers><marker name=\"Science Library\" lat=\"33.6\""
                + " lng=\"-117.8\" icon=\"library\" id=\"3\"><info><![CDATA[<div>SL<b>Science Library</b><br/>"
                + "<i>Open</i><img src=\"images/sl.png\"/></div>]]></info></marker></markers>");
        // The second marker has a line break in its abbreviation and no image.
        Files.writeString(dir.resolve("map/mapdata/7.xml"), "<markers><marker name=\"Student Center\" lat=\"33.7\""
                + " lng=\"-117.9\" icon=\"building\" id=\"7\"><info><![CDATA[<div>S\nC<b>Student Center</b><br/>"
                + "<i>Food</i><span><a href=\"x\">more</a></div>]]></info></marker></markers>");

        Programs.Result result = Programs.run("-Dcampusmap.url=http://localhost:" + port + "/campusmap/", MAIN,
                "--op=fetch", "--output=" + dir.resolve("markers.txt"));

        assertTrue(result.output.contains("Fetching id 3: ok\n") && result.output.contains("Fetching id 7: ok\n"));
        // Splitting on miss and subtracting one counts the misses: 497 ids must report a miss
        // beside the two hits.
        assertEquals(497, result.output.split("miss").length - 1);
        // Each block is name, lat, lng, icon, id, abbreviation and image, then a blank line; a
        // present value starts with *, an absent one is null, and the abbreviation is the text
        // before <b> with the line break removed, so S\nC gives SC.
        assertEquals("Science Library\n33.6\n-117.8\nlibrary\n3\n*SL\n*" + Base64.getEncoder().encodeToString(image)
                + "\n\nStudent Center\n33.7\n-117.9\nbuilding\n7\n*SC\nnull\n\n",
                Files.readString(dir.resolve("markers.txt")));
    }

    @Test
    void pushSendsEachMarkerToThePointServer() throws Exception {
        Files.writeString(dir.resolve("markers.txt"),
                "Science Library\n33.6\n-117.8\nlibrary\n3\nnull\n*aW1n\n\nStudent Center\n33.7\n-117.9\nbuilding\n7\n*SC\nnull\n\n");

        Programs.Result result = Programs.run(MAIN, "--op=push", "--input=" + dir.resolve("markers.txt"),
                "--domain=http://localhost:" + port);

        assertEquals("Pushing marker 0: ok\nPushing marker 1: ok\n", result.output);
        // Each marker becomes one JSON line with name, lat, lng, and type taken from icon; the id
        // is not sent, and abbr or img appears only when its line starts with *, which is
        // stripped.
        assertEquals("{\"name\":\"Science Library\",\"lat\":\"33.6\",\"lng\":\"-117.8\",\"type\":\"library\",\"img\":\"aW1n\"}\n"
                + "{\"name\":\"Student Center\",\"lat\":\"33.7\",\"lng\":\"-117.9\",\"type\":\"building\",\"abbr\":\"SC\"}\n",
                Files.readString(dir.resolve("points.txt")));
    }
}
