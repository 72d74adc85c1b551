/*
 * Shows quick-news items in a RecyclerView, one row per QuickNewsBean, with an expandable summary,
 * an optional first picture that opens a full-screen viewer, and a share button reported to an
 * AdapterListener. onCreateViewHolder inflates a row and builds a QuickNewsItemHolder, which binds
 * its views and sets up the image viewer and a span-aware touch handler. onBindViewHolder then
 * fills that holder from the bean at the position. refreshNews replaces the list and addQuickNews
 * extends it, each followed by the matching RecyclerView notification. mContext is only set in
 * onCreateViewHolder, so binding relies on a holder having been created first.
 */
package com.pelvitix.imeos.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.data.model.QuickNewsBean;
import com.pelvitix.imeos.util.DisplayUtils;
import com.pelvitix.imeos.util.DrawableUtils;
import com.pelvitix.imeos.util.FormatUtils;
import com.pelvitix.imeos.util.ImageUtil;
import com.pelvitix.imeos.util.Logger;
import com.pelvitix.imeos.util.MarkdownUtil;
import com.pelvitix.imeos.util.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.IoScheduler;

import java.util.ArrayList;
import java.util.List;

public class QuickNewsAdapter extends RecyclerView.Adapter<QuickNewsAdapter.QuickNewsItemHolder> {

    /**
     * Held by reference as passed in, so caller changes to that list show here; refreshNews swaps
     * in a fresh list.
     */
    List<QuickNewsBean> mQuickNewsBeans;

    /**
     * Taken from the parent on each holder creation; used for colors, strings, drawables and dp
     * conversion while binding.
     */
    Context mContext;
    AdapterListener<QuickNewsBean> mAdapterListener;

    /**
     * The listener receives share taps through onItemClick with the bound row's position and bean.
     */
    public QuickNewsAdapter(List<QuickNewsBean> quickNews, AdapterListener adapterListener) {
        this.mQuickNewsBeans = quickNews;
        this.mAdapterListener = adapterListener;
    }

    @Override
    public QuickNewsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_news, parent, false);
        return new QuickNewsItemHolder(view);
    }

    @Override
    public void onBindViewHolder(QuickNewsItemHolder holder, int position) {

        QuickNewsBean bean = mQuickNewsBeans.get(position);
        holder.tvQuickNewsTime.setText(FormatUtils.getDateTime(bean.getIssueTime()));

        // The title goes in brackets before the content, e.g. title "A" and content "B" give "【A】
        // B"; image URLs are taken from this text, then stripped from the text shown.
        String content = "【" + bean.getTitle() + "】 " + bean.getContent();
        // Reset because a recycled holder may still carry the expanded state of its previous row.
        holder.expanded = false;
        List<String> imgList = MarkdownUtil.getAllImgUrlFromMarkdown(content);
        String mdContent = MarkdownUtil.clearImgUrl(content).trim();
        // Rank 0 shows the summary in gray, any other rank in red.
        if (bean.getRank() == 0) {
            holder.tvQuickNewsSummary.setTextColor(DrawableUtils.achieveColor(mContext, R.color.strongGray));
        } else {
            holder.tvQuickNewsSummary.setTextColor(DrawableUtils.achieveColor(mContext, R.color.highlightRedColor));
        }


        // Draws the summary collapsed, since expanded was just reset, using line count 4 and the
        // blue expand label.
        ViewUtil.toggleEllipsize(mContext,
                holder.tvQuickNewsSummary,
                4,
                mdContent,
                "[展开全部]", R.color.fontBlue,
                holder.expanded);

        // Re-registers the summary click so it captures this row's text rather than the text of a
        // previous row.
        holder.bindSummaryToggle(mdContent);

        // Stored so the asynchronous image callback can tell whether this holder still shows the
        // same bean.
        holder.bean = bean;
        if (imgList != null && imgList.size() > 0 ) {
            holder.ivQuickNews.setVisibility(View.VISIBLE);
            // The size lookup runs on an IO scheduler. size[0] is used as width and size[1] as
            // height: for a 300x600 image and an 800px summary, the tall branch overrides to
            // 400x800. Otherwise override(newsWidth) sets a square of the summary width.
            Observable.fromCallable(() -> ImageUtil.getBitmapSize(imgList.get(0)))
                    .subscribeOn(new IoScheduler())
                    .map(size -> {
                        RequestOptions options = new RequestOptions();
                        final int newsWidth = holder.tvQuickNewsSummary.getWidth();
                        if (size[0] < size[1]) {
                            return options.override((int) (newsWidth * ((float)size[0]/(float)size[1])), newsWidth);
                        }
                        return options.override(newsWidth);

                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(options -> {
            // A holder rebound to another item meanwhile shows that item, not this picture.
            if (holder.bean != bean) return;
            // Only the first image URL is shown in the row.
            GlideUrl glideUrl = new GlideUrl(imgList.get(0));
            Glide.with(holder.itemView)
                    .load(glideUrl)
                        .apply(options)
                    .into(holder.ivQuickNews);
            Logger.d("imgs size is " + imgList.size());
          },
                            throwable -> throwable.printStackTrace()    );
            // The viewer gets every URL found, although the row shows just the first.
            holder.viewerConfig.setSourceImageList(imgList);

        } else {
            // GONE so a row without pictures reserves no space for the image.
            holder.ivQuickNews.setVisibility(View.GONE);
        }
        holder.tvQuickNewsSource.setText(mContext.getString(R.string.source_from, bean.getSource()));
        // A new listener is made on each bind, reporting the position and bean from this bind.
        holder.tvQuickNewsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // The click is reported to VdsAgent before being forwarded to the adapter
                // listener.
                VdsAgent.onClick(this, view);
                mAdapterListener.onItemClick(position, bean);
            }
        });

        Drawable rectDrawable;
        // The cast requires the time container to sit inside a LinearLayout; its params are
        // changed and set back below.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llQuickNewsTime.getLayoutParams();
        // The first row uses the top background with no gap. Later rows use the middle background
        // with a 10dp gap above the time.
        if (position == 0) {
            rectDrawable = DrawableUtils.achieveDrawable(mContext, R.drawable.bg_project_list_top);
            params.setMargins(0, 0, 0, 0);

        }else {
            rectDrawable = DrawableUtils.achieveDrawable(mContext, R.drawable.bg_project_list_mid);
            params.setMargins(0, DisplayUtils.dp2px(mContext, 10), 0, 0);
        }
        // Setting the params again applies the new margin; recycled rows need this because they
        // may carry the other margin.
        holder.llQuickNewsTime.setLayoutParams(params);
        // A null drawable leaves whatever background the recycled row had.
        if (rectDrawable !=null )
            holder.itemView.setBackground(rectDrawable);
    }


    /**
     * Counts holders created; used only for the log line in the holder constructor.
     */
    int holderCreateCount = 0;


    /**
     * The inserted range starts at the old size, e.g. 20 items plus 5 new gives getItemCount 25
     * and an insert at 20 of 5.
     */
    public void addQuickNews(List<QuickNewsBean> quickNews) {
        mQuickNewsBeans.addAll(quickNews);
        notifyItemRangeInserted(getItemCount() - quickNews.size(), quickNews.size());
    }


    /**
     * Copies into a new list, so the caller's list is not kept, then redraws every row.
     */
    public void refreshNews(List<QuickNewsBean> quickNews) {
        mQuickNewsBeans = new ArrayList<>();

        mQuickNewsBeans.addAll(quickNews);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mQuickNewsBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default view type is used, so every row shares one layout.
        return super.getItemViewType(position);
    }

    /**
     * A position of -1 gives today's date instead of indexing the list; any other position reads
     * that item's issue date.
     */
    public String getItemDate(int position) {
        if (position == -1) {
            return FormatUtils.getCurrentDate();
        }
        return  FormatUtils.getDate(mQuickNewsBeans.get(position).getIssueTime());
    }

    /**
     * Non-static so it can reach holderCreateCount and mContext of the adapter.
     */
    class QuickNewsItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_quick_news_time) TextView tvQuickNewsTime;
        @BindView(R.id.tv_quick_news_source) TextView tvQuickNewsSource;
        @BindView(R.id.tv_quick_news_share) LinearLayout tvQuickNewsShare;
        @BindView(R.id.tv_quick_news_summary) TextView tvQuickNewsSummary;
        @BindView(R.id.ll_quick_news_time) LinearLayout llQuickNewsTime;
        @BindView(R.id.iv_quick_news) ImageView ivQuickNews;

        /**
         * One-element list holding the row picture, given to the viewer as the origin views.
         */
        List<ImageView> imageViews = new ArrayList<>();
        /**
         * Built once per holder; each bind with images replaces its source URL list.
         */
        com.hitomi.tilibrary.transfer.TransferConfig viewerConfig;
        com.hitomi.tilibrary.transfer.Transferee imageDialog;

        View itemView;
        /**
         * Reset on each bind and toggled by summary clicks.
         */
        boolean expanded = false;
        QuickNewsBean bean;


        public QuickNewsItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Must run before the listeners below, which use the bound views.
            ButterKnife.bind(this, itemView);

            holderCreateCount ++;
            Logger.d("create time:" + holderCreateCount);


            viewerConfig = com.hitomi.tilibrary.transfer.TransferConfig.build().setMissPlaceHolder(R.mipmap.ic_empty_photo)
                    .setErrorPlaceHolder(R.mipmap.ic_empty_photo)
                    .setProgressIndicator(new com.hitomi.tilibrary.style.progress.ProgressPieIndicator())
                    .setIndexIndicator(new com.hitomi.tilibrary.style.index.NumberIndexIndicator())
                    .setJustLoadHitImage(true)
                    .setImageLoader(com.hitomi.tilibrary.loader.GlideImageLoader.with(itemView.getContext()))
                    .create();

            imageViews.add(ivQuickNews);
            ivQuickNews.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The origin views are set at click time, just before the viewer is built.
                        viewerConfig.setOriginImageList(imageViews);
                        // A Transferee is fetched on each click and the config is applied to it.
                        imageDialog = com.hitomi.tilibrary.transfer.Transferee.getDefault(itemView.getContext());
                        com.hitomi.tilibrary.transfer.Transferee appliedDialog = imageDialog.apply(viewerConfig);
                        // If the applied viewer is not a Dialog it is shown directly; otherwise it
                        // goes through VdsAgent.showDialog.
                        if (!(appliedDialog instanceof Dialog)) {
                            appliedDialog.show();
                            return;
                        }
                        VdsAgent.showDialog(appliedDialog);
                }
            });


            // Lets clickable spans in the summary receive taps; other touches are not consumed
            tvQuickNewsSummary.setOnTouchListener((v, event) -> {

                TextView widget = (TextView) v;

                CharSequence text = widget.getText();
                // Wraps the current text as a Spannable so its clickable spans can be queried by
                // offset.
                Spannable buffer = Spannable.Factory.getInstance()
                        .newSpannable(text);
                int action = event.getAction();

                // Only down and up are checked; moves and cancels fall through and return false.
                if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts the touch point to text layout coordinates, e.g. touch x 50 with
                    // left padding 16 and scrollX 0 gives x 34.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    final Layout layout = widget.getLayout();
                    // The vertical position picks a line, then the horizontal position picks a
                    // character offset on it.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off,
                            ClickableSpan.class);
                    // A down on a span is consumed so the matching up arrives here; the span's
                    // click fires only on up.
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }

                        return true;
                    }
                }
                // Returning false leaves touches outside spans to the TextView's own click
                // listener, which does the expand toggle.
                return false;

            });

        }




        /**
         * Called on every bind so the toggle uses the current row's text.
         */
        void bindSummaryToggle(String mdContent) {

            tvQuickNewsSummary.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (expanded) {
                        expanded = false;

                        // Collapsing caps the view at 5 lines; expanding lifts the cap entirely.
                        tvQuickNewsSummary.setMaxLines(5);
                    }else {
                        expanded = true;

                        tvQuickNewsSummary.setMaxLines(Integer.MAX_VALUE);

                    }
                    // Redraws the summary for the new state, with the expand label used only while
                    // collapsed.
                    ViewUtil.toggleEllipsize(mContext,
                            tvQuickNewsSummary,
                            4,
                            mdContent,
                            "[展开全部]", R.color.fontBlue,
                            expanded);

                }
            });


        }
    }

}
