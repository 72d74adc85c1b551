/*
 * A Glide transformation that redraws each loaded bitmap with rounded corners, using radius 10
 * unless another radius is given. transform passes the source to roundBitmap, which draws it onto
 * an ARGB_8888 bitmap of the same size taken from Glide's pool, or newly created when the pool
 * yields nothing. The requested output size is not used, so the result keeps the source's
 * dimensions.
 */
package com.pelvitix.imeos.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 图片圆角
 */

public class RoundedCornerTransformation extends BitmapTransformation {
    /**
     * 圆角大小
     */
    private float radius;

    public RoundedCornerTransformation(Context context) {
        this.radius = 10.0f;
    }

    public RoundedCornerTransformation(Context context, float radius) {
        this.radius=radius;
    }

    /**
     * 将图片处理成圆角
     *
     * @param pool   位图池，用于复用与原图同尺寸的Bitmap
     * @param bitmap 原图
     * @return 圆角图
     */
    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Matching the source's width and height lets Glide reuse a pooled bitmap instead of
        // allocating a new one.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints the source pixels at their own positions, so drawing the rounded
        // rectangle copies the image and leaves the area outside the corners undrawn.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rectangle spans the whole bitmap. For a 200x100 source with radius 10, each corner
        // is rounded along a 10-pixel arc and the rest is copied unchanged.
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the output is always the source's size.
        return roundBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
