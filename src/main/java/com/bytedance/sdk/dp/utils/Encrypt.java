/*
 * Builds the values that signed and encrypted requests carry. nonce and salt draw random letters
 * and digits from one shared SecureRandom, and sign hashes its sorted parts with SHA-1. encode and
 * decode wrap the AES class, with a key from buildAesKey, which hashes the secure key and a salt
 * through md5ToString. The overloads without a key argument read sSecureKey at call time, so it
 * must be set before they are used.
 */
package com.bytedance.sdk.dp.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The request protocol's encodings: nonces and salts, the sorted SHA-1 signature, MD5, and AES
 * payloads whose keys are made from the partner's secure key (set at the SDK's start from its
 * config) and a per-payload seed. No key is built in.
 */
public class Encrypt {

    /**
     * 62 characters: the lowercase letters, then the uppercase letters, then the digits; random
     * picks each character by a uniform index into this string.
     */
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The partner's secure key from the SDK config.
     */
    public static volatile String sSecureKey;

    /**
     * Each character is an independent draw; length 0 gives an empty string, and a negative length
     * throws from the StringBuilder capacity.
     */
    private static String random(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }

    public static String nonce() {
        return random(16);
    }

    public static String salt() {
        return salt(6);
    }

    public static String salt(int length) {
        return random(length);
    }

    /**
     * SHA-1 (hex) of the parts sorted and joined, so the order they are given in does not matter.
     */
    public static String sign(String... parts) {
        // Null parts become empty strings, so the sort never meets a null. The sort uses
        // String.compareTo, which puts uppercase before lowercase: sign("b", "A") and sign("A",
        // "b") both hash "Ab".
        String[] sorted = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            sorted[i] = parts[i] == null ? "" : parts[i];
        }
        Arrays.sort(sorted);
        StringBuilder builder = new StringBuilder();
        for (String part : sorted) {
            builder.append(part);
        }
        // SHA-1 gives 20 bytes, so the signature is 40 lowercase hex characters.
        return hex(digest("SHA-1", builder.toString().getBytes(StandardCharsets.UTF_8)));
    }

    public static byte[] md5(byte[] data) {
        return digest("MD5", data);
    }

    public static String md5ToString(byte[] md5) {
        return hex(md5);
    }

    public static String md5ToString(String text) {
        // Null text gives null rather than a hash; otherwise the result is 32 lowercase hex
        // characters from the 16 MD5 bytes.
        return text == null ? null : hex(md5(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The 16-character AES key for a seed: the start of the MD5 (hex) of the secure key and seed.
     */
    public static String buildAesKey(String seed) {
        return buildAesKey(sSecureKey, seed);
    }

    private static String buildAesKey(String key, String seed) {
        // A null key or seed counts as empty. Of the 32 hex characters of the MD5, the first 16
        // become the key string passed to AES.
        return md5ToString((key == null ? "" : key) + (seed == null ? "" : seed)).substring(0, 16);
    }

    public static String encode(String data, String salt) {
        return encode(sSecureKey, data, salt);
    }

    public static String decode(String data, String salt) {
        return decode(sSecureKey, data, salt);
    }

    /**
     * AES of data under the key made from key and salt, in Base64; null when data is empty or
     * the encryption fails.
     */
    public static String encode(String key, String data, String salt) {
        // Null or empty data gives null, the same result as a failure, so a caller cannot tell the
        // two apart.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // NO_WRAP keeps the Base64 on one line, with no line breaks inserted.
            return Base64.encodeToString(AES.encrypt(data, buildAesKey(key, salt)), Base64.NO_WRAP);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String decode(String key, String data, String salt) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // Rebuilding the key needs the same key and salt that the encode call used; bad Base64
            // or any AES failure ends in the catch and gives null.
            byte[] plain = AES.decrypt(Base64.decode(data, Base64.NO_WRAP), buildAesKey(key, salt));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return null;
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            // A new MessageDigest is made on every call, so no digest state is shared between
            // threads.
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            // An unknown algorithm becomes an unchecked exception; every Java platform must
            // provide SHA-1 and MD5, so callers do not declare it.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two lowercase hex digits, high nibble first; the & 0xF masks drop
            // the sign extension, so byte -1 gives "ff".
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
