/*
 * Process-wide command-line flag registry. Typed flags are declared through the factory methods,
 * normally as static fields. parseFlags then fills in their values from the arguments and returns
 * the tokens that are not flags. A factory called without a default registers a required flag
 * whose value starts as null. A factory called with a default registers an optional flag.
 */
package org.belvenex.common.flag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Flags {
    /**
     * The two sets record whether each name is optional or required. The map holds the Flag object
     * itself, keyed by the same name.
     */
    private static Set<String> optFlags = new HashSet<>();
    private static Set<String> reqFlags = new HashSet<>();
    private static Map<String, Flag<? extends Object>> flags = new HashMap<>();

    private Flags() {}

    /**
     * Holds the current value. Subclasses differ only in how a raw string is converted in
     * setValue.
     */
    public abstract static class Flag<T> {
        protected T value;
        Flag(T defaultValue) {
            value = defaultValue;
        }
        public T get() { return value; }
        abstract void setValue(String value);
    }

    private static class StringFlag extends Flag<String> {
        public StringFlag(String defaultValue) {
            super(defaultValue);
        }

        @Override
        void setValue(String value) {
            this.value = value;
        }
    }

    private static class BoolFlag extends Flag<Boolean> {
        public BoolFlag(Boolean defaultValue) {
            super(defaultValue);
        }

        @Override
        void setValue(String value) {
            // Boolean.parseBoolean gives true only for "true" in any letter case. Any other
            // string, such as "yes", becomes false.
            this.value = Boolean.parseBoolean(value);
        }
    }

    private static class IntFlag extends Flag<Integer> {
        public IntFlag(Integer defaultValue) {
            super(defaultValue);
        }

        @Override
        void setValue(String value) {
            // A non-numeric value throws NumberFormatException here, and it is not caught anywhere
            // in parseFlags.
            this.value = Integer.parseInt(value);
        }
    }

    private static class FloatFlag extends Flag<Float> {
        public FloatFlag(Float defaultValue) {
            super(defaultValue);
        }

        @Override
        void setValue(String value) {
            this.value = Float.parseFloat(value);
        }
    }

    /**
     * Registering the same name twice replaces the earlier Flag object in the map, so only the
     * later object receives parsed values.
     */
    public static Flag<Boolean> boolFlag(String flag) {
        Flag<Boolean> f = new BoolFlag(null);
        reqFlags.add(flag);
        flags.put(flag, f);
        return f;
    }

    public static Flag<Boolean> boolFlag(String flag, Boolean defaultValue) {
        Flag<Boolean> f = new BoolFlag(defaultValue);
        optFlags.add(flag);
        flags.put(flag, f);
        return f;
    }

    public static Flag<Integer> intFlag(String flag) {
        Flag<Integer> f = new IntFlag(null);
        reqFlags.add(flag);
        flags.put(flag, f);
        return f;
    }

    public static Flag<Integer> intFlag(String flag, Integer defaultValue) {
        Flag<Integer> f = new IntFlag(defaultValue);
        optFlags.add(flag);
        flags.put(flag, f);
        return f;
    }

    public static Flag<Float> floatFlag(String flag) {
        Flag<Float> f = new FloatFlag(null);
        reqFlags.add(flag);
        flags.put(flag, f);
        return f;
    }

    public static Flag<Float> floatFlag(String flag, Float defaultValue) {
        Flag<Float> f = new FloatFlag(defaultValue);
        optFlags.add(flag);
        flags.put(flag, f);
        return f;
    }

    public static Flag<String> stringFlag(String flag) {
        Flag<String> f = new StringFlag(null);
        reqFlags.add(flag);
        flags.put(flag, f);
        return f;
    }

    public static Flag<String> stringFlag(String flag, String defaultValue) {
        Flag<String> f = new StringFlag(defaultValue);
        optFlags.add(flag);
        flags.put(flag, f);
        return f;
    }

    /**
     * Errors are collected rather than thrown, so every problem is printed before the process
     * exits with status 1.
     */
    public static String[] parseFlags(String[] args) {
        List<String> errors = new ArrayList<>();
        List<String> remaining = new ArrayList<>();

        for (int i = 0; i < args.length; i++) {
            String token = args[i];
            String key = null;
            String value = null;

            // The "=" form is checked first. So "--key=abc" gives key "key" and value "abc",
            // "--nodebug" gives key "debug" and value "false", and "--verbose" gives key "verbose"
            // and value "true".
            if (token.indexOf("--") == 0) {
                if (token.indexOf("=") >= 0) {
                    key = token.substring(0, token.indexOf("=")).substring(2);
                    value = token.substring(token.indexOf("=") + 1);
                } else if (token.indexOf("--no") == 0) {
                    key = token.substring(4);
                    value = "false";
                } else {
                    key = token.substring(2);
                    value = "true";
                }
            } else if (token.indexOf("-") == 0) {
                // For example, "-key abc" sets key to "abc" and uses up both tokens.
                key = token.substring(1);
                // The single-dash form always takes the next token as its value, even if that
                // token starts with '-'. A dash flag with no token after it is an error.
                i++;
                if (i < args.length)
                    value = args[i];
                else
                    errors.add(String.format("No value given for flag %s", key));
            } else {
                // Tokens without a leading dash are kept in order and returned to the caller.
                remaining.add(token);
            }
            // The key is null only for plain tokens, and the value is null only for a trailing
            // dash flag, which has already been recorded as an error.
            if (key != null && value != null)
                if (optFlags.contains(key) || reqFlags.contains(key)) {
                    Flag<? extends Object> f = flags.get(key);
                    f.setValue(value);
                } else
                    errors.add(String.format("Unknown flag %s", key));
        }

        // A required flag counts as provided only once setValue has been called on it, because its
        // value starts as null.
        for (String s : reqFlags)
            if (flags.get(s).get() == null)
                errors.add(String.format("Required flag \"%s\" not provided", s));

        if (errors.size() > 0) {
            for (String s : errors) {
                System.out.println(s);
            }
            System.exit(1);
        }

        return remaining.toArray(new String[0]);
    }
}
