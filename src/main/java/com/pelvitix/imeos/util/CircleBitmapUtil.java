/*
 * Loads an image URL through Glide into an ImageView clipped to a circle. It uses either Glide's
 * own circleCrop or ShadowCircleTransform. That transform draws a shadowed disc first and then
 * paints the image into the same disc, so only the blurred shadow shows around the edge.
 * pickBitmapConfig keeps RGBA_F16 on Android O and later when the source uses it, and otherwise
 * uses ARGB_8888.
 */
package com.pelvitix.imeos.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

public class CircleBitmapUtil {
    @NonNull
    private static Bitmap.Config pickBitmapConfig(@NonNull Bitmap bitmap) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16
                .equals(bitmap.getConfig())
                ? Bitmap.Config.RGBA_F16 : Bitmap.Config.ARGB_8888;
    }

    public static void loadCircleBitmap(Context context, GlideUrl url, ImageView view) {

        RequestOptions options = new RequestOptions().circleCrop();
        Glide.with(context)
        .load(url)
                .apply(options)
        .into(view);
    }

    public static void loadCircleShadowBitmap(Context context, GlideUrl url, ImageView view, int shadowColor, int shadowRadius) {

        RequestOptions options = new RequestOptions().transform(new ShadowCircleTransform(shadowColor, shadowRadius));
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(view);
    }

    /**
     * A Glide transformation that draws a disc with a shadow, filled with a center-cropped copy of
     * the source.
     */
    static class ShadowCircleTransform extends BitmapTransformation {
        int shadowColor;
        float shadowRadius;

        public ShadowCircleTransform(int shadowColor, float shadowRadius) {
            this.shadowColor = shadowColor;
            this.shadowRadius = shadowRadius;
        }
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
            Bitmap bitmap = pool.get(outWidth, outHeight, pickBitmapConfig(source));
            Paint shadowPaint = new Paint();
            shadowPaint.setShadowLayer(shadowRadius,0,0,shadowColor);
            // The radius is half the shorter output side minus the shadow blur, cast to int.
            // Example: a 200x150 output with shadowRadius 10 gives 75 - 10 = 65.
            int circleRadius = (int) (Math.min(outHeight, outWidth)/2 - shadowRadius);
            Canvas canvas = new Canvas(bitmap);
            // Both discs are centered at circleRadius + shadowRadius on each axis. For 200x150
            // that is (75,75), so on a wider output the disc sits at the left edge. This first
            // pass fills the disc with the default paint and a shadow layer. The second pass
            // covers the fill with the image and leaves only the halo outside.
            canvas.drawCircle(circleRadius+shadowRadius, circleRadius+shadowRadius, circleRadius, shadowPaint);
            Paint circlePaint = new Paint();
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scales the source to cover the circle and centers it there, as a center crop.
            Matrix matrix = new Matrix();
            // Scales the source so its shorter side equals the diameter. Example: a 400x300 source
            // with radius 65 gives scale 130/300 ≈ 0.433 and translation (75 - 86.7, 75 - 65) =
            // (-11.7, 10).
            float scale = 2f * circleRadius / Math.min(source.getWidth(), source.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(circleRadius + shadowRadius - source.getWidth() * scale / 2, circleRadius + shadowRadius - source.getHeight() * scale / 2);
            shader.setLocalMatrix(matrix);
            circlePaint.setShader(shader);

            canvas.drawCircle(circleRadius+shadowRadius, circleRadius+shadowRadius, circleRadius, circlePaint);

            return bitmap;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }

}
