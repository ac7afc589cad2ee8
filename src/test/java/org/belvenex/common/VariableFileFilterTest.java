/*
 * Checks that * matches any run of characters, even none, but crosses neither a slash nor a dot,
 * that the whole path must match, and that a backslash in the pattern matches a slash.
 */
package org.belvenex.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.belvenex.common.io.VariableFileFilter;
import org.junit.jupiter.api.Test;

class VariableFileFilterTest {
    @Test
    void starMatchesWithinOneNamePartOnly() {
        VariableFileFilter filter = new VariableFileFilter("logs/*/day-*.txt");
        assertTrue(filter.accept(new File("logs/web/day-12.txt")));
        assertTrue(filter.accept(new File("logs/web/day-.txt")));
        assertFalse(filter.accept(new File("logs/web/old/day-12.txt")));
        assertFalse(filter.accept(new File("logs/web/day-1.2.txt")));
        assertFalse(filter.accept(new File("logs/web/day-12.txt.bak")));
        assertTrue(new VariableFileFilter("logs\\*.txt").accept(new File("logs/a.txt")));
    }
}
