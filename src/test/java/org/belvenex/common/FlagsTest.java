/*
 * Checks that Flags reads every argument form, keeps the defaults of flags not given, and returns
 * the arguments that are not flags.
 */
package org.belvenex.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.belvenex.common.flag.Flags;
import org.junit.jupiter.api.Test;

class FlagsTest {
    @Test
    void parsesEveryFlagForm() {
        Flags.Flag<String> text = Flags.stringFlag("text");
        Flags.Flag<Boolean> verbose = Flags.boolFlag("verbose", false);
        Flags.Flag<Boolean> cache = Flags.boolFlag("cache", true);
        Flags.Flag<Integer> count = Flags.intFlag("count", 1);
        Flags.Flag<Float> percent = Flags.floatFlag("percent", 0.5f);
        Flags.Flag<String> domain = Flags.stringFlag("domain", "http://localhost:8888");

        // The flags created above are filled by this call: "--text=a=b" splits at the first '=',
        // "--nocache" sets cache to false, and "-count" takes the next argument, 7.
        String[] rest = Flags.parseFlags(new String[] {"--text=a=b", "first", "--verbose", "--nocache", "-count", "7", "second"});

        assertEquals("a=b", text.get());
        assertEquals(true, verbose.get());
        assertEquals(false, cache.get());
        assertEquals(7, count.get());
        assertEquals(0.5f, percent.get());
        assertEquals("http://localhost:8888", domain.get());
        assertArrayEquals(new String[] {"first", "second"}, rest);
    }
}
