/*
 * Hashes text with MD5 and writes the 16-byte digest as 32 lower-case hex characters, turning null
 * into the empty string.
 */
package com.drabetro.ctmediacloud.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; "" for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives two digits, high nibble first; the & 0xf drops the sign bits
                // that >> copies into negative bytes, so byte 0xA3 becomes "a3".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }
}
