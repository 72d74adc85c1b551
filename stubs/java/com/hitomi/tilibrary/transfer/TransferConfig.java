// Stand-in for the image viewer library (com.hitomi.tilibrary.transfer.TransferConfig): what the viewer shows and how.
package com.hitomi.tilibrary.transfer;

import android.widget.ImageView;

import com.hitomi.tilibrary.loader.ImageLoader;
import com.hitomi.tilibrary.style.IIndexIndicator;
import com.hitomi.tilibrary.style.IProgressIndicator;

import java.util.ArrayList;
import java.util.List;

public class TransferConfig {

    int missPlaceHolder;
    int errorPlaceHolder;
    IProgressIndicator progressIndicator;
    IIndexIndicator indexIndicator;
    boolean justLoadHitImage;
    ImageLoader imageLoader;
    List<ImageView> originImageList = new ArrayList<>();
    List<String> sourceImageList = new ArrayList<>();

    public static Builder build() {
        return new Builder();
    }

    /** The thumbnails on screen; page i shows thumbnail i (if any) while its picture loads. */
    public void setOriginImageList(List<ImageView> originImageList) {
        this.originImageList = originImageList;
    }

    /** The picture URLs, one page each. */
    public void setSourceImageList(List<String> sourceImageList) {
        this.sourceImageList = sourceImageList;
    }

    public static class Builder {

        private final TransferConfig config = new TransferConfig();

        /** Shown while a page's picture loads when there is no thumbnail for it. */
        public Builder setMissPlaceHolder(int missPlaceHolder) {
            config.missPlaceHolder = missPlaceHolder;
            return this;
        }

        /** Shown when a page's picture fails to load. */
        public Builder setErrorPlaceHolder(int errorPlaceHolder) {
            config.errorPlaceHolder = errorPlaceHolder;
            return this;
        }

        public Builder setProgressIndicator(IProgressIndicator progressIndicator) {
            config.progressIndicator = progressIndicator;
            return this;
        }

        public Builder setIndexIndicator(IIndexIndicator indexIndicator) {
            config.indexIndicator = indexIndicator;
            return this;
        }

        /** true: a page's picture loads only once that page is on screen. */
        public Builder setJustLoadHitImage(boolean justLoadHitImage) {
            config.justLoadHitImage = justLoadHitImage;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public TransferConfig create() {
            return config;
        }
    }
}
