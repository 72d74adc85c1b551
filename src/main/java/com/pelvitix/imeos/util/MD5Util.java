/*
 * Hashes a string to its MD5 hex form.
 */
package com.pelvitix.imeos.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Lowercase hex MD5 of the string's UTF-8 bytes, e.g. "" gives d41d8cd98f00b204e9800998ecf8427e.
     */
    public static String getStringMD5(String str) {
        byte[] digest;
        try {
            // Uses UTF-8 bytes, so non-ASCII text hashes the same whatever the platform's default
            // charset is.
            digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns the signed byte into 0..255, and %02x keeps the leading zero; for
            // example, byte -1 gives ff and byte 5 gives 05.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
