/*
 * Precondition checks that throw IllegalArgumentException with a String.format message. Each check
 * reduces to assertTrue, and the message is built only when a check fails.
 */
package org.belvenex.common.asserts;

public class Assert {
    private Assert() {}

    public static void assertTrue(boolean expression, String format, String ... varArgs) {
        if (!expression)
            throwException(format, varArgs);
    }

    public static void assertFalse(boolean expression, String format, String ... varArgs) {
        assertTrue(!expression, format, varArgs);
    }

    public static void assertNotNull(Object obj, String format, String ... varArgs) {
        assertTrue(obj != null, format, varArgs);
    }

    public static void throwException(String format, String ... varArgs) {
        // The cast passes the String array as the format argument list itself, not as a single
        // argument. Because the arguments are Strings, conversions such as %d fail.
        throw new IllegalArgumentException(String.format(format, (Object[]) varArgs));
    }
}
