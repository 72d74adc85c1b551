// Stand-in for the image viewer library (com.hitomi.tilibrary.loader.ImageLoader): loads one picture for the viewer.
package com.hitomi.tilibrary.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader {

    /** Shows placeholder until imageUrl is loaded into imageView, then tells callback how it went. */
    void showImage(String imageUrl, ImageView imageView, Drawable placeholder, Callback callback);

    interface Callback {
        /** On failure the loader leaves imageView as it is, for the caller to show an error picture. */
        void onFinish(boolean success);
    }
}
