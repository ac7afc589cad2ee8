/*
 * Command-line entry point that either fetches and prints decrypted text, or encrypts and stores
 * text, through TextBin. The flags are registered in static fields before main runs, and
 * parseFlags must run before any get() so the values are filled in.
 */
package org.belvenex.api.textbin;

import org.belvenex.common.flag.Flags;

public class Launcher {
    private static Flags.Flag<String> method = Flags.stringFlag("method");
    private static Flags.Flag<String> key = Flags.stringFlag("key");
    private static Flags.Flag<String> pwd = Flags.stringFlag("password");
    private static Flags.Flag<String> txt = Flags.stringFlag("text", "");

    public static void main(String[] args) {
        // After this call, method, key and password are non-null, because parseFlags exits the
        // process when a required flag is missing. Any method value other than GET or POST does
        // nothing.
        args = Flags.parseFlags(args);
        if (method.get().equals("GET")) {
            System.out.println(TextBin.getAndDecryptString(pwd.get(), key.get()));
        } else if (method.get().equals("POST")) {
            if (TextBin.pushAndEncryptString(pwd.get(), key.get(), txt.get()))
                System.out.println("post succeeded");
            else
                System.out.println("post failed");
        }
    }
}
