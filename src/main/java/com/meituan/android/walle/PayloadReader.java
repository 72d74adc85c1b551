/*
 * Reads one ID-keyed entry from an APK's signing block and returns it as raw bytes or as a UTF-8
 * string. get opens the file read-only, has ApkSigningBlockReader locate the signing block and
 * split it into an ID-to-buffer map, then copies out the bytes of the requested entry; getString
 * decodes those bytes. I/O and missing-signature failures produce null rather than an exception,
 * so a caller gets the same null for an unreadable file, an unsigned APK and an absent ID.
 */
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * 从V2签名块中读取指定ID的数据
 */

public final class PayloadReader {


    /**
     * 从APK签名块中取出所有ID-value 数据
     */
    private static Map<Integer, ByteBuffer> getAll(File apkFile) {

        RandomAccessFile apk = null;
        FileChannel apkChannel = null;
        // Stays null when either reader call throws, and get then returns null.
        Map<Integer, ByteBuffer> pairs = null;
        try {
            apk = new RandomAccessFile(apkFile, "r");
            apkChannel = apk.getChannel();
            ByteBuffer apkSigningBlock = ApkSigningBlockReader.findApkSigningBlock(apkChannel).getFirst();
            pairs = ApkSigningBlockReader.findIdValues(apkSigningBlock);
        } catch (IOException ignored) {
        } catch (SignatureNotFoundException ignored) {
        } finally {
            // The finally block releases the channel and then the file on every path; close errors
            // are ignored so they cannot replace a map already read.
            if (apkChannel != null) {
                try {
                    apkChannel.close();
                } catch (IOException ignored) {
                }
            }
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException ignored) {
                }
            }
        }
        return pairs;
    }

    /**
     * Copies only the readable window from position to limit, shifted by arrayOffset because the
     * buffer may view part of a larger array; for example arrayOffset 100, position 4 and limit 10
     * copy array indices 104 to 109. The buffer must be backed by an accessible array for array()
     * to succeed, and its position is left unchanged.
     */
    private static byte[] getBytes(ByteBuffer buffer) {
        byte[] bytes = buffer.array();
        int arrayOffset = buffer.arrayOffset();
        bytes = Arrays.copyOfRange(bytes, arrayOffset + buffer.position(),
            arrayOffset + buffer.limit());
        return bytes;
    }

    public static byte[] get(File apkFile, int id) {
        Map<Integer, ByteBuffer> idValues = getAll(apkFile);
        if (idValues == null) {
            return null;
        }

        ByteBuffer buffer = idValues.get(id);
        if (buffer == null) {
            return null;
        }

        return getBytes(buffer);
    }

    public static String getString(File apkFile, int id) {
        byte[] bytes = get(apkFile, id);
        if (bytes == null) {
            return null;
        }

        String result;
        try {
            // Every Java platform must support UTF-8, so the catch branch is not expected to run.
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
