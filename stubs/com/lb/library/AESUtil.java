// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the names of hidden files, so a hidden file's name on disk does not show the
 * original name. The format is the stand-in's own (the maker's key is not known): AES-128/CBC
 * with a random IV written before the cipher text, the whole encoded as URL-safe Base64 without
 * padding or line breaks, so the result is a valid file name.
 */
public class AESUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "lb.stand-in.name".getBytes(UTF_8);
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    public static String encrypt(String name) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(name.getBytes(UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, FLAGS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the name does not decrypt with this key, as for most names that encrypt
     * did not write.
     */
    public static String decrypt(String encrypted) {
        try {
            byte[] data = Base64.decode(encrypted, FLAGS);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
