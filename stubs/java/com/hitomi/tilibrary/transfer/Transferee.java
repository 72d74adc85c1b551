// Stand-in for the image viewer library (com.hitomi.tilibrary.transfer.Transferee): a full-screen dialog paging through the pictures.
package com.hitomi.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hitomi.tilibrary.loader.ImageLoader;

import java.util.HashSet;
import java.util.Set;

public class Transferee extends Dialog {

    private TransferConfig config;
    private ViewPager viewPager;
    private final Set<ImageView> loaded = new HashSet<>();

    private Transferee(Context context) {
        // Opens as a plain full-screen black dialog, with no zoom out of the tapped thumbnail as
        // the library's Transferee animates.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    /** Builds the pages for config's pictures; show() then opens the viewer on the first. Tapping a picture closes it. */
    public Transferee apply(TransferConfig config) {
        this.config = config;
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(getContext());
        root.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Transferee.this.config.sourceImageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(container.getContext());
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes at once, without the library's shrink back into the thumbnail.
                        dismiss();
                    }
                });
                page.addView(imageView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                page.setTag(position);
                container.addView(page);
                if (!Transferee.this.config.justLoadHitImage || position == viewPager.getCurrentItem()) {
                    load(page);
                }
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                View page = viewPager.findViewWithTag(position);
                if (page != null) {
                    load((FrameLayout) page);
                }
            }
        });
        if (config.indexIndicator != null) {
            config.indexIndicator.attach(root);
            config.indexIndicator.onShow(viewPager);
        }
        setContentView(root);
        return this;
    }

    /** Loads the page's picture once, showing the thumbnail or the missing picture until it arrives. */
    private void load(final FrameLayout page) {
        final int position = (Integer) page.getTag();
        final ImageView imageView = (ImageView) page.getChildAt(0);
        // Marked here, not in the view's tag, which Glide keeps for its own request.
        if (!loaded.add(imageView)) {
            return;
        }
        Drawable placeholder = null;
        if (position < config.originImageList.size()) {
            Drawable thumbnail = config.originImageList.get(position).getDrawable();
            if (thumbnail != null && thumbnail.getConstantState() != null) {
                // A copy, so the row's own drawable stays with the row.
                placeholder = thumbnail.getConstantState().newDrawable();
            }
        }
        if (placeholder == null && config.missPlaceHolder != 0) {
            placeholder = ContextCompat.getDrawable(getContext(), config.missPlaceHolder);
        }
        if (config.progressIndicator != null) {
            config.progressIndicator.attach(position, page);
        }
        config.imageLoader.showImage(config.sourceImageList.get(position), imageView, placeholder,
                new ImageLoader.Callback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (config.progressIndicator != null) {
                            config.progressIndicator.onFinish(position);
                        }
                        if (!success && config.errorPlaceHolder != 0) {
                            imageView.setImageResource(config.errorPlaceHolder);
                        }
                    }
                });
    }
}
