/*
 * Encrypts UTF-8 text to Base64 and decrypts it back, both with DES in ECB mode under one fixed
 * key.
 */
package com.iflytek.icola.lib_utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the project's key; cipher text travels as Base64.
 */
public class CipherUtil {
    private static final String DES_KEY = "icolaStu";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String desEncrypt(String plain) {
        try {
            // NO_WRAP keeps the output on one line, and desDecrypt decodes with the same flag. Any
            // failure, even a null argument, becomes an IllegalStateException.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String desDecrypt(String encrypted) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 bytes of the key's UTF-8 form; a new Cipher per call means
        // no cipher state is shared between calls.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(UTF8))));
        return cipher;
    }
}
