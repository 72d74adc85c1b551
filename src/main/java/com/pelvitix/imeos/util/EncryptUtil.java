/*
 * Builds Base64 strings from MD5 digests. createToken signs a timestamp with a fixed prefix and
 * keeps the timestamp in clear text. encryptPwd hashes a password followed by a random value.
 */
package com.pelvitix.imeos.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 加密工具类
 *
 */
public class EncryptUtil {

    /**
     * 创建token
     */
    public static String createToken(String timestamp) {
        Logger.d(timestamp);
        // Base64.DEFAULT inserts line breaks and ends the output with a newline, so the substring
        // keeps only the text before the first break. If encoding fails, result stays empty,
        // indexOf returns -1 and substring throws.
        String md5Str = MD5Util.getStringMD5("YOUR_APP_FIX_TOKEN" + "_^_^_" + timestamp);
        String str = md5Str + "&timestamp=" + timestamp;
        String result = "";
        try {
            result = new String(Base64.encode(str.getBytes("utf-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int index = result.indexOf('\n');
        result = result.substring(0, index);
        return result;
    }

    private static final String TAG = "EncryptUtil";

    private String encryptPwd(String randomNum, String pwd) {
        // Hashes pwd + randomNum, in that order, then Base64-encodes the digest and keeps the
        // first line, as createToken does.
        String md5Str = MD5Util.getStringMD5(pwd + randomNum);
        String result = "";
        try {
            result = new String(Base64.encode(md5Str.getBytes("utf-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int index = result.indexOf('\n');
        result = result.substring(0, index);
        return result;
    }
}
