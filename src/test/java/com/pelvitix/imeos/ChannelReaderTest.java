/*
 * Writes small APK files to disk and checks that PayloadReader and WalleChannelReader find the
 * values in their signing block, and return null when the block, the entry or the file is missing.
 * The apk helper writes a zip, inserts a signing block before its central directory and updates
 * the end record's offset to match. channelOf points an application context's sourceDir at that
 * file, so the reader treats it as the installed APK.
 */
package com.pelvitix.imeos;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import com.meituan.android.walle.WalleChannelReader;
import com.meituan.android.walle.PayloadReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A zip with one entry; with pairs, an APK Signing Block holding them sits before its central directory. */
    private File apk(Object... idValues) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
        }
        ByteBuffer plain = ByteBuffer.wrap(zip.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The zip has no comment, so its end-of-central-directory record is exactly the last 22
        // bytes, and offset 16 within it holds where the central directory starts.
        int eocd = plain.capacity() - 22;
        int cd = plain.getInt(eocd + 16);
        ByteArrayOutputStream pairs = new ByteArrayOutputStream();
        for (int i = 0; i < idValues.length; i += 2) {
            byte[] value = ((String) idValues[i + 1]).getBytes(StandardCharsets.UTF_8);
            // Each pair is an 8-byte length covering the 4-byte id plus the value, then the id,
            // then the value; for example, a 12-byte value gets the length 16.
            pairs.write(le(8 + 4).putLong(value.length + 4).putInt((Integer) idValues[i]).array());
            pairs.write(value);
        }
        // The block size counts two 8-byte size fields, the pairs and the 16-byte magic, and each
        // size field stores the size minus its own 8 bytes. With no pairs there is no block, so
        // the file stays a plain zip.
        int blockSize = idValues.length == 0 ? 0 : pairs.size() + 8 + 8 + 16;
        ByteBuffer file = le(plain.capacity() + blockSize);
        file.put(plain.array(), 0, cd);
        if (blockSize > 0) {
            file.putLong(blockSize - 8).put(pairs.toByteArray()).putLong(blockSize - 8)
                    .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        file.put(plain.array(), cd, plain.capacity() - cd);
        // The end record now sits later by the block's size, so its offset field is rewritten with
        // the central directory's new start.
        file.putInt(file.capacity() - 22 + 16, cd + blockSize);
        File apk = temp.newFile();
        Files.write(apk.toPath(), file.array());
        return apk;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String channelOf(File apk) {
        // Reports the temporary file as the installed APK's path.
        Context installed = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                ApplicationInfo info = new ApplicationInfo();
                info.sourceDir = apk.getPath();
                return info;
            }
        };
        return WalleChannelReader.getChannel(installed);
    }

    @Test
    public void readsChannelFromSigningBlock() throws Exception {
        File apk = apk(0x7109871a, "v2 signature", WalleChannelReader.CHANNEL_BLOCK_ID, "{\"channel\":\"huawei\"}");
        assertEquals("huawei", channelOf(apk));
        assertEquals("{\"channel\":\"huawei\"}", PayloadReader.getString(apk, WalleChannelReader.CHANNEL_BLOCK_ID));
        assertEquals("v2 signature", new String(PayloadReader.get(apk, 0x7109871a), StandardCharsets.UTF_8));
        assertNull(PayloadReader.get(apk, 0x12345678));
    }

    @Test
    public void noChannelWithoutSigningBlockOrChannelEntry() throws Exception {
        File unsigned = apk();
        assertNull(PayloadReader.getString(unsigned, WalleChannelReader.CHANNEL_BLOCK_ID));
        assertNull(channelOf(unsigned));
        assertNull(channelOf(apk(0x7109871a, "v2 signature")));
        assertNull(PayloadReader.get(new File(temp.getRoot(), "missing.apk"), WalleChannelReader.CHANNEL_BLOCK_ID));
    }
}
