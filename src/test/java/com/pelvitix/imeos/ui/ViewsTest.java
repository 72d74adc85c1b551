/*
 * Exercises the app's custom views under Robolectric. show inflates a layout into a bare Activity,
 * draw renders a laid-out view into a bitmap, and frames advances the main looper in 16 ms steps,
 * drawing the window after each step. Tests that need real pixels or real text layout run in
 * native graphics mode. Together the tests cover the gradient tab label, the project detail label
 * rows and the collapsible intro, MyRecyclerView's refresh and load-more callbacks, the markdown
 * WebView bridge, both rocket loading animations, and the CoordinatorLayout behaviours that
 * recolour headers when the app bar collapses or expands.
 */
package com.pelvitix.imeos.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitix.imeos.AppTestSupport;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.activity.projectDetail.ProjectDetailActivity;
import com.pelvitix.imeos.ui.behavior.MarketBehavior;
import com.pelvitix.imeos.ui.behavior.ProjectListBehavior;
import com.pelvitix.imeos.ui.behavior.QuickNewsListBehavior;
import com.pelvitix.imeos.ui.view.FormatTextView;
import com.pelvitix.imeos.ui.view.GradientTextView;
import com.pelvitix.imeos.ui.view.MarkdownPreviewView;
import com.pelvitix.imeos.ui.view.MyRecyclerView;
import com.pelvitix.imeos.ui.view.loading.RocketLoadingView;
import com.pelvitix.imeos.ui.view.loading.RocketLoadingView2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.pelvitix.imeos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    /**
     * setup brings the activity up to resumed before its content is replaced, and the 100 ms idle
     * runs layout and any work posted up to that delay.
     */
    private static Activity show(int layout) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lets time pass in 16 ms frames, drawing the view's window each frame as the screen would. */
    private static void frames(View view, int count) {
        // Drawing from the root gives every view in the window its draw call each frame, not just
        // the view under test.
        View root = view.getRootView();
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            draw(root);
        }
    }

    private static int bluePixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts when it is not fully transparent and its blue exceeds its red by
                // more than 60; for example, the dim gray 0xFF9E9E9E has blue equal to red and
                // never counts.
                count += Color.alpha(c) > 0 && Color.blue(c) > Color.red(c) + 60 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientTabLabelLightsUpBlueAndDimsBackToGray() {
        LinearLayout tab = show(R.layout.activity_main).findViewById(R.id.item_market);
        // The tab's second child is the label; before it lights up it must draw no blue at all.
        GradientTextView label = (GradientTextView) tab.getChildAt(1);
        assertEquals(0, bluePixels(draw(label)));
        label.setLightUp(true).invalidate();
        assertTrue(bluePixels(draw(label)) > 10);
        label.setLightUp(false).invalidate();
        Bitmap dim = draw(label);
        assertEquals(0, bluePixels(dim));
        boolean gray = false;
        for (int x = 0; x < dim.getWidth(); x++) {
            for (int y = 0; y < dim.getHeight(); y++) {
                // After dimming, at least one pixel must be exactly opaque 0xFF9E9E9E, so a
                // blended or semi-transparent gray would not pass.
                gray |= dim.getPixel(x, y) == 0xFF9E9E9E;
            }
        }
        assertTrue(gray);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void projectLabelRowsSpreadCharactersAndLongIntroToggles() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putExtra("project_id", "p01");
        Activity activity = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        LinearLayout rows = activity.findViewById(R.id.ll_project_info_container);
        // The project is loaded from the test server asynchronously, so the rows are polled until
        // they appear.
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(4, rows.getChildCount());
        View progress = rows.getChildAt(2);
        assertTrue(progress instanceof FormatTextView);
        String cells = "";
        // The five visible cells joined in this order must spell the full label, while the sixth
        // cell, tv_char3, stays GONE.
        for (int id : new int[]{R.id.tv_start, R.id.tv_char1, R.id.tv_char2, R.id.tv_end1, R.id.tv_end2}) {
            cells += ((TextView) progress.findViewById(id)).getText();
        }
        assertEquals("开发进度：", cells);
        assertEquals(View.GONE, progress.findViewById(R.id.tv_char3).getVisibility());
        // The fourth row must show its number grouped in thousands, as 1,234,567.
        assertEquals("1,234,567", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_normal)).getText().toString());

        // A freshly shown layout is used so that the text under test is not the one the server
        // supplied.
        TextView intro = show(R.layout.activity_project_detail).findViewById(R.id.tv_project_brief_introduce);
        String full = "";
        // Six copies of the sentence give text far longer than three lines.
        for (int i = 1; i <= 6; i++) {
            full += "第" + i + "段：EOS Dapp Hub致力于为EOS生态提供基础服务，目前已上线测试版本。";
        }
        intro.setText(full);
        frames(intro, 3);
        String collapsed = intro.getText().toString();
        assertTrue(collapsed, collapsed.endsWith("...[展开更多]"));
        // The suffix "...[展开更多]" is 9 characters long, so dropping the last 9 must leave a prefix
        // of the full text.
        assertTrue(full.startsWith(collapsed.substring(0, collapsed.length() - 9)));
        assertEquals(3, intro.getLayout().getLineCount());
        // A click must be handled and expand the text; the two frames then let it lay out again at
        // full length.
        assertTrue(intro.performClick());
        frames(intro, 2);
        assertEquals(full, intro.getText().toString());
        assertTrue(intro.getLayout().getLineCount() > 3);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void introJustOverThreeLinesCollapsesWithoutCrashing() throws Exception {
        // Doubling the font scale makes the same server intro run a little past three lines, which
        // is the case the collapse must survive.
        RuntimeEnvironment.setFontScale(2f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putExtra("project_id", "p01");
        Activity activity = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        LinearLayout rows = activity.findViewById(R.id.ll_project_info_container);
        waitFor(() -> rows.getChildCount() > 0);
        TextView intro = activity.findViewById(R.id.tv_project_brief_introduce);
        frames(intro, 3);
        assertTrue(intro.getText().toString().endsWith("...[展开更多]"));
    }

    @Test
    public void recyclerRefreshesOnPullAndLoadsMoreAtTheEnd() {
        Activity activity = show(R.layout.fragment_quick_news);
        MyRecyclerView<RecyclerView.Adapter> list = activity.findViewById(R.id.rv_quick_news);
        list.init(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                // Twenty rows of 100 px each give 2000 px of content, enough to scroll to an end.
                return 20;
            }
        });
        List<String> calls = new ArrayList<>();
        list.setRecyclerListener(new MyRecyclerView.RecyclerListener() {
            @Override
            public void onNeedRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onNeedLoadMore() {
                calls.add("more");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Setting up and laying out the list must not ask for a refresh or more data on its own.
        assertTrue(calls.isEmpty());
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        long down = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Move events go out at y = 30, 60 ... 390, and the up event at 400, so the finger is
        // dragged down about 390 px from y = 10.
        for (int y = 30; y <= 400; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(refresh.isRefreshing());
        // Robolectric ends the spinner's view animation without View.onAnimationEnd, which is where the layout calls back
        list.onRefresh();
        assertEquals("[refresh]", calls.toString());
        list.refreshStop();
        assertFalse(refresh.isRefreshing());

        TextView loadMore = activity.findViewById(R.id.tv_load_more);
        // Scrolling far past the content reaches the last row, which must request one page and
        // show the load-more footer.
        list.getRecyclerView().scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[refresh, more]", calls.toString());
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        // a page is loading, so scrolling about at the end asks for no second one until it stops
        list.getRecyclerView().scrollBy(0, -30);
        list.getRecyclerView().scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[refresh, more]", calls.toString());
        // Stopping the load hides the footer and re-arms the trigger, so the next bounce at the
        // end asks for another page.
        list.loadmoreStop();
        assertEquals(View.GONE, loadMore.getVisibility());
        list.getRecyclerView().scrollBy(0, -30);
        list.getRecyclerView().scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[refresh, more, more]", calls.toString());
    }

    @Test
    public void recyclerBuiltInCodeTurnsRefreshOnAndSettlesOnOneTallItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built in code rather than inflated, the view must still own its SwipeRefreshLayout, with
        // refresh turned off until it is enabled.
        MyRecyclerView<RecyclerView.Adapter> list = new MyRecyclerView<>(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        assertFalse(refresh.isEnabled());
        list.setEnableRefresh(true);
        assertTrue(refresh.isEnabled());
        list.setEnableLoadMore(true);
        list.init(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // A single 2000 px item sits in a 500 px view; after a smooth scroll of 300 px and two
        // idle seconds, the list must be at rest with a non-zero offset.
        list.getRecyclerView().smoothScrollBy(0, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getRecyclerView().getScrollState());
        assertTrue(list.getRecyclerView().computeVerticalScrollOffset() > 0);
    }

    @Test
    public void markdownPreviewLoadsPageParsesEscapedTextAndHandsOnLinks() {
        MarkdownPreviewView preview = show(R.layout.fragment_quick_news_detail).findViewById(R.id.tv_quick_detail_summary);
        // The test reaches the view's WebView field directly to inspect what was loaded into it.
        WebView web = preview.mWebView;
        assertEquals("file:///android_asset/markdown.html", shadowOf(web).getLastLoadedUrl());
        preview.parseMarkdown("a\"b\n'c\\d", true);
        // Double quote, newline, single quote and backslash each gain a backslash escape, and the
        // text is passed as the first argument of a javascript: URL together with the flag.
        assertEquals("javascript:parseMarkdown(\"a\\\"b\\n\\'c\\\\d\", true)", shadowOf(web).getLastLoadedUrl());
        List<String> events = new ArrayList<>();
        preview.setOnLoadingFinishListener(() -> events.add("finished"));
        // The page-finished callback is fired by hand, since the shadow WebView does not load
        // pages on its own.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/markdown.html");
        // With no URL listener set, the client returns false and leaves the link to the WebView.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/a"));
        preview.setOnUrlClickListener(events::add);
        // Once a listener is set, the client claims the link and hands the URL on, after the
        // finish event recorded earlier.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/notice/1"));
        assertEquals("[finished, https://news.example/notice/1]", events.toString());
    }

    @Test
    public void rocketsShootThenCircleTheBackground() {
        // With the choreographer paused, animation frames run only as frames() advances the clock.
        ShadowChoreographer.setPaused(true);
        RocketLoadingView rocket = show(R.layout.fragment_error).findViewById(R.id.view_loading_rocket);
        View ship = rocket.findViewById(R.id.iv_rocket);
        View bg = rocket.findViewById(R.id.rocket_background);
        // The background's centre in parent coordinates is the reference point for the ship's
        // position.
        float cx = bg.getX() + bg.getWidth() / 2f;
        float cy = bg.getY() + bg.getHeight() / 2f;
        rocket.loading();
        // After 64 frames, about 1 s, the ship is at 0.4 scale and about 230 px right of and 230
        // px above that centre.
        frames(rocket, 64);
        assertEquals(0.4f, ship.getScaleX(), 0.01);
        float[] at = {ship.getX() + ship.getWidth() / 2f, ship.getY() + ship.getHeight() / 2f};
        assertEquals(cx + 230, at[0], 6);
        assertEquals(cy - 230, at[1], 6);
        frames(rocket, 47);
        float x = ship.getX() + ship.getWidth() / 2f;
        float y = ship.getY() + ship.getHeight() / 2f;
        // 47 more frames, about 0.75 s, keep the ship about hypot(230, 230), roughly 325 px, from
        // the centre while moving it over 50 px sideways, so it is circling.
        assertEquals(Math.hypot(230, 230), Math.hypot(x - cx, y - cy), 3);
        assertNotEquals(at[0], x, 50);
        // After backToStart, 30 more frames must not move the ship, so no animation may still be
        // running on it.
        rocket.backToStart();
        float stopped = ship.getX();
        frames(rocket, 30);
        assertEquals(stopped, ship.getX(), 0.01);

        RocketLoadingView2 rocket2 = show(R.layout.fragment_market).findViewById(R.id.view_loading_rocket);
        // The view and its parent are made visible, because the market layout starts with them
        // hidden.
        rocket2.setVisibility(View.VISIBLE);
        ((View) rocket2.getParent()).setVisibility(View.VISIBLE);
        frames(rocket2, 2);
        rocket2.start();
        frames(rocket2, 90);
        rocket2.stop();
        rocket2.backToLoading();
        View ship2 = rocket2.findViewById(R.id.iv_rocket);
        float sx = ship2.getX();
        // A restart after stop and backToLoading must begin at 0.4 scale within 6 px of where the
        // ship was left, then move over 50 px within 47 frames.
        rocket2.start();
        frames(rocket2, 1);
        assertEquals(0.4f, ship2.getScaleX(), 0.01);
        assertEquals(sx, ship2.getX(), 6);
        frames(rocket2, 47);
        assertNotEquals(sx, ship2.getX(), 50);
        // recycle clears the started state and replaces the ship view with a new one at full
        // scale.
        rocket2.recycle();
        assertFalse(rocket2.hasStart());
        View fresh = rocket2.findViewById(R.id.iv_rocket);
        assertNotEquals(ship2, fresh);
        assertEquals(1f, fresh.getScaleX(), 0);
    }

    @Test
    public void rocketsStopEveryCircleTheyStarted() {
        ShadowChoreographer.setPaused(true);
        RocketLoadingView rocket = show(R.layout.fragment_error).findViewById(R.id.view_loading_rocket);
        View ship = rocket.findViewById(R.id.iv_rocket);
        rocket.loading();
        frames(rocket, 80);
        // Calling loading again while already circling must not leave an extra animation running
        // once backToStart is called.
        rocket.loading();
        frames(rocket, 10);
        rocket.backToStart();
        float x = ship.getX();
        frames(rocket, 30);
        assertEquals(x, ship.getX(), 0.01);

        RocketLoadingView2 rocket2 = show(R.layout.fragment_market).findViewById(R.id.view_loading_rocket);
        rocket2.setVisibility(View.VISIBLE);
        ((View) rocket2.getParent()).setVisibility(View.VISIBLE);
        frames(rocket2, 2);
        rocket2.start();
        frames(rocket2, 10);
        // start is called three times at different points; after recycle the new ship must stay
        // still, so every run that was started has been stopped.
        rocket2.start();
        frames(rocket2, 80);
        rocket2.start();
        frames(rocket2, 5);
        rocket2.recycle();
        frames(rocket2, 2);
        View ship2 = rocket2.findViewById(R.id.iv_rocket);
        float x2 = ship2.getX();
        frames(rocket2, 30);
        assertEquals(x2, ship2.getX(), 0.01);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void introCollapsesEachTextItIsGiven() {
        TextView intro = show(R.layout.activity_project_detail).findViewById(R.id.tv_project_brief_introduce);
        // One frame first lets the view lay out before the first text is set.
        frames(intro, 1);
        for (String word : new String[]{"第一版介绍文字，", "另一个项目的说明，"}) {
            String full = "";
            // Each text is 12 numbered phrases, indexed 0 to 11, so it always spans more than
            // three lines.
            for (int i = 0; i < 12; i++) {
                full += word + i + "。";
            }
            intro.setText(full);
            frames(intro, 3);
            String collapsed = intro.getText().toString();
            assertTrue(collapsed, collapsed.endsWith("...[展开更多]"));
            assertTrue(collapsed, full.startsWith(collapsed.substring(0, collapsed.length() - 9)));
        }
        // Expanding after the second text must show that text in full, from its first phrase to
        // "11。", not the first text.
        assertTrue(intro.performClick());
        frames(intro, 2);
        assertTrue(intro.getText().toString().startsWith("另一个项目的说明，0。"));
        assertTrue(intro.getText().toString().endsWith("11。"));
    }

    @Test
    public void behavioursRecolourHeadersWhenTheAppBarCollapses() {
        Activity market = show(R.layout.fragment_market);
        // The parent of the load-failed container is the view that carries MarketBehavior in its
        // layout params.
        View marketList = ((View) market.findViewById(R.id.container_load_failed).getParent());
        assertTrue(((CoordinatorLayout.LayoutParams) marketList.getLayoutParams()).getBehavior() instanceof MarketBehavior);
        View table = market.findViewById(R.id.rl_table_title);
        // With the bar collapsed, the table header gets a gradient background and its third child
        // turns white; expanding again gives a plain colour and 0xFF333333 text.
        collapse(market, false);
        assertTrue(table.getBackground() instanceof GradientDrawable);
        assertEquals(Color.WHITE, ((TextView) ((ViewGroup) table).getChildAt(2)).getCurrentTextColor());
        collapse(market, true);
        assertTrue(table.getBackground() instanceof ColorDrawable);
        assertEquals(0xFF333333, ((TextView) ((ViewGroup) table).getChildAt(2)).getCurrentTextColor());

        Activity project = show(R.layout.fragment_project_on);
        assertTrue(((CoordinatorLayout.LayoutParams) project.findViewById(R.id.ptr_container).getLayoutParams())
                .getBehavior() instanceof ProjectListBehavior);
        View title = project.findViewById(R.id.appbar_project_list_title);
        // When collapsed, the project list shows the white strong submit label in place of the
        // plain one; expanding swaps them back.
        collapse(project, false);
        assertTrue(title.getBackground() instanceof GradientDrawable);
        assertEquals(View.VISIBLE, project.findViewById(R.id.tv_submit_project_strong).getVisibility());
        assertEquals(View.GONE, project.findViewById(R.id.tv_submit_project).getVisibility());
        assertEquals(Color.WHITE, ((TextView) project.findViewById(R.id.tv_submit_project_strong)).getCurrentTextColor());
        collapse(project, true);
        assertTrue(title.getBackground() instanceof ColorDrawable);
        assertEquals(View.GONE, project.findViewById(R.id.tv_submit_project_strong).getVisibility());
        assertEquals(View.VISIBLE, project.findViewById(R.id.tv_submit_project).getVisibility());

        Activity news = show(R.layout.fragment_quick_news);
        View list = news.findViewById(R.id.rv_quick_news);
        assertTrue(((CoordinatorLayout.LayoutParams) list.getLayoutParams()).getBehavior() instanceof QuickNewsListBehavior);
        View newsBar = news.findViewById(R.id.tv_quick_news_current_time);
        // The news list must start exactly at the bottom edge of the bar that holds the time
        // label.
        assertEquals(((View) newsBar.getParent()).getBottom(), list.getTop());
    }

    /**
     * The content root's first child must be the CoordinatorLayout and its first child the
     * AppBarLayout, or the casts throw. The bar moves without animation, and idling lets the
     * behaviours react to the new offset.
     */
    private static void collapse(Activity activity, boolean expand) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        CoordinatorLayout coordinator = (CoordinatorLayout) root.getChildAt(0);
        AppBarLayout bar = (AppBarLayout) coordinator.getChildAt(0);
        bar.setExpanded(expand, false);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
