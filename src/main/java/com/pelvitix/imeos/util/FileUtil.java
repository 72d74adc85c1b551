/*
 * Finds the app's storage folders, builds File paths, and writes either a Bitmap or a raw
 * InputStream to a file. Both writers delete an existing file before writing, and both report
 * success as a boolean instead of throwing.
 */
package com.pelvitix.imeos.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {
    /**
     * Returns the "Imeos" folder at the root of external storage and creates it if missing. It
     * returns null when mkdirs fails. The exists check doesn't test that the path is a directory.
     */
    public static File getExternalStorageAppFolder() {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "Imeos";
        Log.d(TAG, "getExternalStorageAppFolder in str " + dir);
        File file = new File(dir);
        if (file.exists()) {
            Log.d(TAG, "getExternalStorageAppFolder: is already exists");
            return file;
        } else {
            if (file.mkdirs()) {
                Log.d(TAG, "getExternalStorageAppFolder: make folder success");
                return file;
            } else {
                Log.e(TAG, "getExternalStorageAppFolder: make folder failed!!!");
                return null;
            }
        }
    }

    /**
     * Returns getFilesDir unchanged. The isDirectory check only picks which log line is written.
     */
    public static File getInternalStorageAppFolder(Context context) {
        File dataRootFile = context.getFilesDir();
        if (dataRootFile.isDirectory()) {
            Log.d(TAG, "dataRootFile.isDirectory():" + dataRootFile.getAbsolutePath());
        } else {
            Log.d(TAG, "dataRootFile.is not Directory():" + dataRootFile.getAbsolutePath());
        }
        return dataRootFile;
    }

    /**
     * Only builds a File object for parent/fileName. Nothing is created on disk.
     */
    public static File makeNewFileUnder(File parent, String fileName){
        String filePath = parent.getAbsolutePath() + File.separator + fileName;
        File file = new File(filePath);
        return file;
    }

    private static final String TAG = "FileUtil";

    public static boolean save(Context context, Bitmap bitmap, File file, int quality) {

        boolean saved = false;

        if (bitmap == null) {
            return saved;
        }
        String path = file.getAbsolutePath();
        Log.d(TAG, "save: file path " + path);
        // Takes the text after the last dot, in lower case. Example: "photo.JPG" gives "jpg", so
        // it is saved as JPEG at the given quality. "pic.png", or a path without a dot (where
        // lastIndexOf returns -1 and the whole path is used), is saved as PNG with quality set to
        // 100.
        String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        Log.d(TAG, "save: suffix--" + suffix);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        if ("jpg".equals(suffix) || "jpeg".equals(suffix)) {
            format = Bitmap.CompressFormat.JPEG;
        } else {
            quality = 100;
        }
        // A file that can't be deleted makes the save fail without writing.
        if (file.exists()) {
            if (!file.delete()) {
                Log.d(TAG, "save: file already exists");
                return saved;
            }
        }
        // The media scanner broadcast lets the gallery see the new file. saved becomes true only
        // if every step, the broadcast included, throws nothing.
        try (FileOutputStream fos = new FileOutputStream(file)) { // 文件输出流对象
            bitmap.compress(format, quality, fos);
            fos.flush();
            fos.close();
            // 通知媒体库更新文件
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saved;
    }


    /**
     * Copies the stream into outputFile in 2048-byte chunks until read returns -1, replacing any
     * existing file. inputStream is not closed here, so closing it stays with the caller. The
     * suffix is computed only for logging.
     */
    public static boolean saveFile(InputStream inputStream, File outputFile) {
        boolean saved = false;
        if (inputStream == null) {
            return saved;
        }
        String path = outputFile.getAbsolutePath();
        Log.d(TAG, "save: file path " + path);
        String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        Log.d(TAG, "save: suffix--" + suffix);
        if (outputFile.exists()) {
            if (!outputFile.delete()) {
                Log.d(TAG, "save: file already exists");
                return saved;
            }
        }
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            byte[] bytes = new byte[2048];
            int length = 0;
            while ((length = inputStream.read(bytes)) != -1) {
                out.write(bytes, 0, length);
            }
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
