// Stand-in for the image viewer library (com.hitomi.tilibrary.loader.GlideImageLoader): loads the viewer's pictures with Glide.
package com.hitomi.tilibrary.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class GlideImageLoader implements ImageLoader {

    private final Context context;

    private GlideImageLoader(Context context) {
        this.context = context;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context.getApplicationContext());
    }

    @Override
    public void showImage(String imageUrl, ImageView imageView, Drawable placeholder, final Callback callback) {
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions().placeholder(placeholder))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        callback.onFinish(false);
                        // Handled: Glide doesn't put the placeholder back over the caller's error picture.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        callback.onFinish(true);
                        return false;
                    }
                })
                .into(imageView);
    }
}
