/*
 * Encrypts text with AES-GCM under a key derived from the password by PBKDF2 and posts it as a
 * form to the text server, and reverses the steps to read it back. Each push draws a fresh random
 * salt and IV and stores them in front of the ciphertext, so getAndDecryptString can rebuild the
 * same key from the password alone. Both public methods turn every failure they catch into false
 * or null rather than an exception.
 */
package org.belvenex.api.textbin;

import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.belvenex.common.net.NetworkDispatcher;

/**
 * Stores text on the text bin server encrypted with a key derived from a password. Only the
 * Base64 of salt, IV and ciphertext leaves the program.
 */
public class TextBin {
    /**
     * Read once when the class loads, so the textbin.url property must be set before first use;
     * "post" and "get" are appended to it.
     */
    private static final String URL = System.getProperty("textbin.url", "http://localhost:8080/");
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 12;

    private TextBin() {}

    /**
     * true when the server answered ok; false when it refused or could not be reached.
     */
    public static boolean pushAndEncryptString(String password, String key, String text) {
        try {
            byte[] salt = new byte[SALT_LENGTH];
            byte[] iv = new byte[IV_LENGTH];
            SecureRandom random = new SecureRandom();
            random.nextBytes(salt);
            random.nextBytes(iv);
            // GCM appends a 16-byte tag, so the 11 bytes of "hello world" seal to 27; with salt
            // and IV the buffer is 55 bytes and its Base64 is 76 characters.
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, password, salt, iv)
                    .doFinal(text.getBytes(StandardCharsets.UTF_8));
            Map<String, String> params = new HashMap<>();
            params.put("key", key);
            params.put("text", Base64.getEncoder().encodeToString(
                    ByteBuffer.allocate(salt.length + iv.length + sealed.length).put(salt).put(iv).put(sealed).array()));
            return NetworkDispatcher.post(URL + "post", params).trim().equals("ok");
        } catch (UncheckedIOException | GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * null when nothing is stored under key or the password does not open it.
     */
    public static String getAndDecryptString(String password, String key) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("key", key);
            // trim drops whitespace such as a trailing line break around the reply, which the
            // Base64 decoder would reject.
            ByteBuffer stored = ByteBuffer.wrap(Base64.getDecoder().decode(NetworkDispatcher.post(URL + "get", params).trim()));
            byte[] salt = new byte[SALT_LENGTH];
            byte[] iv = new byte[IV_LENGTH];
            stored.get(salt).get(iv);
            byte[] sealed = new byte[stored.remaining()];
            stored.get(sealed);
            // A wrong password derives another key, so the GCM tag check fails with a
            // GeneralSecurityException and the method returns null.
            return new String(cipher(Cipher.DECRYPT_MODE, password, salt, iv).doFinal(sealed), StandardCharsets.UTF_8);
        } catch (UncheckedIOException | IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws GeneralSecurityException {
        byte[] secret = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 65536, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
