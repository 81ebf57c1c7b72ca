/*
 * Encrypts a UTF-8 string or decrypts bytes with AES in CBC mode; both go through one helper that
 * builds a new cipher from the key on each call.
 */
package com.bytedance.sdk.dp.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS5 padding; the 16-character key is also the IV.
 */
public class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * The key's UTF-8 bytes serve as both key and IV, so the key must encode to exactly 16 bytes;
     * any other length makes init throw.
     */
    private static byte[] run(int mode, byte[] data, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(String data, String key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key);
    }

    /**
     * Returns raw bytes; a wrong key or damaged data usually makes doFinal throw a padding error.
     */
    public static byte[] decrypt(byte[] data, String key) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key);
    }
}
