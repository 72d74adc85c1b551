/*
 * Downloads images with the shared HttpClient OkHttp instance. It either decodes a downsampled
 * bitmap or reads only the pixel size. Both downloads run synchronously through execute(), on the
 * calling thread.
 */
package com.pelvitix.imeos.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import com.pelvitix.imeos.network.HttpClient;

import okhttp3.Request;
import okhttp3.Response;

public class ImageUtil {


    /**
     * Finds the largest power of two that keeps both halved sides at or above the requested size.
     * Example: height 3000 and width 4000 with a 500x500 request give halves 1500 and 2000, then 2
     * and 4 pass, and 375 < 500 stops the loop. The result is 4, which decodes to about 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqHeight, int reqWidth) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 计算最大的inSampleSize值，该值为2的幂，并且保持高度和宽度大于请求的高度和宽度。
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampleBitmapFromNet(final String url, int reqWidth, int reqHeight) {
        Request request = new Request.Builder()
                .url(url).get().build();
        try {
            Response response = HttpClient.getInstance().getOkHttpClient().newCall(request).execute();
            // The whole body is held as bytes so both decode passes can read the same data.
            byte[] data = response.body().bytes();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight and returns no bitmap.
            // inJustDecodeBounds must be cleared before the second pass for pixels to be decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth);
            Log.d("BitmapUtil", "after calculate inSampleSize: " + options.inSampleSize);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns {width, height} or null on an IOException. With inJustDecodeBounds, decodeStream
     * reads only as far as it needs for the size. If decoding fails, outWidth is set to -1.
     * try-with-resources closes the response.
     */
    public static int[] getBitmapSize(String url) {
        int[] size = new int[2];
        Request request = new Request.Builder()
                .url(url).get().build();
        try (Response response = HttpClient.getInstance().getOkHttpClient().newCall(request).execute()) {
            InputStream inputStream = response.body().byteStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            size[0] = options.outWidth;
            size[1] = options.outHeight;
            return size;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
