/*
 * Encrypts and decrypts API text with single DES in ECB mode with PKCS5 padding, taking UTF-8
 * bytes in and giving Base64 out. Each call builds a new Cipher from the fixed key, so calls share
 * no cipher state.
 */
package com.ralrenor.core.api;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 接口传输加解密：DES/ECB/PKCS5Padding，UTF-8文本，密文为Base64。
 */
public final class DES {

    private static final String KEY = "CHANGEME";

    private DES() {
    }

    public static String encrypt(String text) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    public static String decrypt(String text) throws Exception {
        // Surrounding whitespace such as a trailing newline is trimmed first, because the basic
        // Base64 decoder rejects it.
        byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text.trim()));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec takes the first 8 bytes of the key.
        cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }
}
