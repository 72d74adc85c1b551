// Stand-in for Walle's signing-block reader (com.meituan.android.walle): finds the APK Signing Block and its id-value pairs.
package com.meituan.android.walle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The APK Signing Block sits right before the ZIP central directory, which the End of Central
 * Directory record points at. Its layout (little-endian): uint64 size (of the rest of the block),
 * id-value pairs (each uint64 length, uint32 id, value of length - 4 bytes), uint64 size again,
 * and the 16 magic bytes "APK Sig Block 42".
 */
public final class ApkSigningBlockReader {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final byte[] MAGIC = {'A', 'P', 'K', ' ', 'S', 'i', 'g', ' ',
            'B', 'l', 'o', 'c', 'k', ' ', '4', '2'};
    /** The trailing uint64 size and the magic. */
    private static final int FOOTER_SIZE = 8 + 16;

    private ApkSigningBlockReader() {
    }

    /**
     * Returns the whole signing block (little-endian, array-backed) and its offset in the file.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel apk)
            throws IOException, SignatureNotFoundException {
        long centralDirOffset = findCentralDirectoryOffset(apk);
        if (centralDirOffset < FOOTER_SIZE + 8) {
            throw new SignatureNotFoundException("no room for an APK Signing Block");
        }
        ByteBuffer footer = read(apk, centralDirOffset - FOOTER_SIZE, FOOTER_SIZE);
        for (int i = 0; i < MAGIC.length; i++) {
            if (footer.get(8 + i) != MAGIC[i]) {
                throw new SignatureNotFoundException("no APK Signing Block before the central directory");
            }
        }
        long size = footer.getLong(0);
        long total = size + 8;
        if (size < FOOTER_SIZE || total > centralDirOffset || total > Integer.MAX_VALUE) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + size);
        }
        long blockOffset = centralDirOffset - total;
        ByteBuffer block = read(apk, blockOffset, (int) total);
        if (block.getLong(0) != size) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ");
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * Returns the block's values by id, in file order; each value is a slice of the block.
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer apkSigningBlock) throws SignatureNotFoundException {
        ByteBuffer block = apkSigningBlock.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int end = block.capacity() - FOOTER_SIZE;
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        int position = 8;
        while (position < end) {
            if (end - position < 8 + 4) {
                throw new SignatureNotFoundException("truncated id-value pair at " + position);
            }
            long length = block.getLong(position);
            if (length < 4 || length > end - position - 8) {
                throw new SignatureNotFoundException("id-value pair length out of range: " + length);
            }
            int id = block.getInt(position + 8);
            int valueStart = position + 8 + 4;
            int valueEnd = position + 8 + (int) length;
            block.limit(valueEnd);
            block.position(valueStart);
            idValues.put(id, block.slice());
            block.limit(block.capacity());
            position = valueEnd;
        }
        return idValues;
    }

    /** Finds the End of Central Directory record (it may be followed by a comment) and returns its central directory offset. */
    private static long findCentralDirectoryOffset(FileChannel apk) throws IOException, SignatureNotFoundException {
        long fileSize = apk.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("not a ZIP file: too short");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        ByteBuffer tail = read(apk, fileSize - tailSize, tailSize);
        for (int eocd = tailSize - EOCD_MIN_SIZE; eocd >= 0; eocd--) {
            if (tail.getInt(eocd) == EOCD_SIGNATURE
                    && (tail.getShort(eocd + 20) & 0xffff) == tailSize - eocd - EOCD_MIN_SIZE) {
                return tail.getInt(eocd + 16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("not a ZIP file: no End of Central Directory record");
    }

    private static ByteBuffer read(FileChannel apk, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (apk.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }

    public static final class Pair<A, B> {

        private final A first;
        private final B second;

        public Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        public A getFirst() {
            return first;
        }

        public B getSecond() {
            return second;
        }
    }
}
