/*
 * Robolectric tests for the quick news tab of MainActivity, run against the servers AppTestSupport
 * starts. They cover row content and colours, the date header that follows the scroll, load more,
 * refresh, back to top, failures, and the list rebuilt after paging away. Other tests cover the
 * picture viewer dialog, collapsing long summaries, a row rebound before its picture arrives, and
 * MarkdownUtil. Helpers read rows by position: row needs a laid-out holder, while summaryAt binds
 * a fresh one. The steps check that a failed load never advances paging, so the items always read
 * 1 to 23 in order.
 */
package com.pelvitix.imeos.activity.quicknews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hitomi.tilibrary.transfer.Transferee;
import com.pelvitix.imeos.AppTestSupport;
import com.pelvitix.imeos.MainActivity;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.activity.quicknews.detail.QuickNewsDetailActivity;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.data.model.QuickNewsBean;
import com.pelvitix.imeos.stubs.StubServers;
import com.pelvitix.imeos.ui.adapter.QuickNewsAdapter;
import com.pelvitix.imeos.ui.view.MyRecyclerView;
import com.pelvitix.imeos.util.MarkdownUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static com.pelvitix.imeos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick news list, the picture viewer, and the rules under them (paging, errors, summary, MarkdownUtil). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickNewsListTest {
    /**
     * Both are set by launch; the paging test reassigns list after the view is rebuilt.
     */
    private MainActivity activity;
    private RecyclerView list;

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    @Before
    public void debounce() throws Exception {
        AppTestSupport.resetDebounce();
    }

    /** nfNN (index NN-1) was issued 3h07m after the next one. */
    private static String day(int index) {
        // Steps back index times 11220000 ms from the first item's timestamp, so day(2) is
        // 22440000 ms earlier. It uses the default locale.
        return new SimpleDateFormat("MM月dd日").format(new Date(1716211800000L - index * 11220000L));
    }

    private void launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_list);
        // Waits for the first page of ten and a laid-out holder at row 0.
        waitFor(() -> list.getAdapter() != null && count() == 10 && row(0) != null);
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position has no laid-out holder.
        return holder == null ? null : holder.itemView;
    }

    private View shown(int position) {
        list.scrollToPosition(position);
        // Gives 50 ms of looper time for the scroll and layout before the holder is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return row(position);
    }

    /** Row position as the list's adapter binds it (without scrolling, which may load more). */
    private String summaryAt(int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return text(holder.itemView, R.id.tv_quick_news_summary);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String header() {
        return ((TextView) activity.findViewById(R.id.tv_quick_news_current_time)).getText().toString();
    }

    /** The top row: the first one wholly on screen, else the first one partly on screen. */
    private int firstShown() {
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int first = layout.findFirstCompletelyVisibleItemPosition();
        // A row taller than the screen is never fully visible, hence the fallback to the first
        // partly visible row.
        return first == RecyclerView.NO_POSITION ? layout.findFirstVisibleItemPosition() : first;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** A fling by dy, left to settle. */
    private void scroll(int dy) {
        list.smoothScrollBy(0, dy);
        // Three seconds of looper time let the smooth scroll finish before the header is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** One drag step by dy (one scroll callback, so at most one load more). */
    private void drag(int dy) {
        list.scrollBy(0, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void pullToRefresh() throws Exception {
        // Scrolls to the top, sets the spinner as the swipe gesture would, calls onRefresh on the
        // MyRecyclerView directly, and treats the spinner going off as the end of the load.
        shown(0);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true);
        ((MyRecyclerView<?>) view(R.id.rv_quick_news)).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void listShowsRowsPagesRefreshesAndFollowsTheScroll() throws Exception {
        launch();
        assertTrue(header(), header().contains(day(0)));
        View first = row(0);
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(1716211800000L)), text(first, R.id.tv_quick_news_time));
        assertEquals("来源：EOS社区", text(first, R.id.tv_quick_news_source));
        // The title goes in 【】 followed by a space and the content, with markdown link syntax left
        // as written.
        assertEquals("【EOS主网出块节点完成轮换（1）】 本轮21个出块节点全部在线，出块间隔保持0.5秒。详见[公告](https://news.example/notice/1)。",
                text(first, R.id.tv_quick_news_summary));
        int red = ContextCompat.getColor(activity, R.color.highlightRedColor);
        // The first row's summary is in the highlight red; the second row below is in gray.
        assertEquals(red, ((TextView) first.findViewById(R.id.tv_quick_news_summary)).getCurrentTextColor());
        assertEquals(View.GONE, first.findViewById(R.id.iv_quick_news).getVisibility());
        // rank 0 in gray; the picture leaves the text and shows below it
        View second = shown(1);
        assertEquals("【比特币算力创下新高（2）】 全网算力升至新高，难度预计在下个周期上调约3%。", text(second, R.id.tv_quick_news_summary));
        assertEquals(ContextCompat.getColor(activity, R.color.strongGray),
                ((TextView) second.findViewById(R.id.tv_quick_news_summary)).getCurrentTextColor());
        ImageView picture = second.findViewById(R.id.iv_quick_news);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The picture loads asynchronously after the row binds.
        waitFor(() -> picture.getDrawable() != null);

        scroll(1500);
        // After the fling, the header shows the day of whichever row is at the top.
        assertTrue(header(), header().contains(day(firstShown())));
        drag(100000);
        // Reaching the bottom loads the second page (20), and the load-more footer hides once it
        // arrives.
        waitFor(() -> count() == 20 && view(R.id.tv_load_more).getVisibility() == View.GONE);
        drag(-100);
        // A small upward drag shows the back-to-top button.
        assertEquals(View.VISIBLE, view(R.id.btn_back_to_top).getVisibility());
        view(R.id.btn_back_to_top).performClick();
        waitFor(() -> firstShown() == 0 && header().contains(day(0)));
        assertEquals(View.GONE, view(R.id.btn_back_to_top).getVisibility());

        drag(100000);
        // The third page holds only 3 items, so the list has 23 in all.
        waitFor(() -> count() == 23 && view(R.id.tv_load_more).getVisibility() == View.GONE);
        shown(15);
        list.scrollBy(0, 100000);
        // At the end, the footer still shows for the attempt, but the count stays 23 and nothing
        // is repeated.
        assertEquals(View.VISIBLE, view(R.id.tv_load_more).getVisibility());
        waitFor(() -> view(R.id.tv_load_more).getVisibility() == View.GONE);
        assertEquals(23, count());
        for (int i = 0; i < 23; i++) {
            // Item i carries the marker （i+1）, so this proves order with no gaps or repeats.
            assertTrue(i + "", summaryAt(i).contains("（" + (i + 1) + "）】"));
        }

        pullToRefresh();
        // A refresh drops back to the first page, and the next load gives items 11 to 20 again.
        assertEquals(10, count());
        drag(100000);
        waitFor(() -> count() == 20);
        assertTrue(summaryAt(10).contains("（11）】"));

        // The row's share label opens the detail page for that row's item.
        shown(0).findViewById(R.id.tv_quick_news_share).performClick();
        Intent detail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(QuickNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("nf01", detail.getStringExtra("quick_news_time_bean_id"));
    }

    @Test
    public void rowPictureOpensViewerOfThatItemsPictures() throws Exception {
        launch();
        shown(7).findViewById(R.id.iv_quick_news).performClick();
        Transferee viewer = (Transferee) ShadowDialog.getLatestDialog();
        // The viewer content holds the pager as its first child and the "n/total" text as its
        // second.
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) root.getChildAt(0);
        // the page's progress indicator goes once its picture has loaded
        waitFor(() -> pager.findViewWithTag(0) != null && ((ViewGroup) pager.findViewWithTag(0)).getChildCount() == 1);
        assertTrue(viewer.isShowing());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3", ((TextView) root.getChildAt(1)).getText().toString());
        ImageView page = (ImageView) ((ViewGroup) pager.findViewWithTag(0)).getChildAt(0);
        // Only the centre pixel of the file and of the shown bitmap are compared.
        assertEquals(centre(BitmapFactory.decodeFile("stubs/data/files/news/set1.png")), centre(
                ((BitmapDrawable) page.getDrawable()).getBitmap()));
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void longSummaryCollapsesToFourLinesAndTapToggles() throws Exception {
        launch();
        String full = "【某交易所上线EOS永续合约（4）】 该合约最高支持20倍杠杆，资金费率每8小时结算一次。据悉，"
                + "相关团队表示将在未来数周内陆续公布更多技术细节与路线图，相关团队表示将在未来数周内陆续公布更多技术细节与路线图，"
                + "相关团队表示将在未来数周内陆续公布更多技术细节与路线图，相关团队表示将在未来数周内陆续公布更多技术细节与路线图，敬请关注。";
        TextView summary = shown(3).findViewById(R.id.tv_quick_news_summary);
        String collapsed = summary.getText().toString();
        assertTrue(collapsed, collapsed.endsWith("[展开全部]"));
        // Dropping the 6 characters of "[展开全部]" leaves a prefix of the full text.
        assertTrue(full.startsWith(collapsed.substring(0, collapsed.length() - 6)));
        assertTrue(summary.getLineCount() <= 4);
        // Each tap toggles between the full and the collapsed text.
        summary.performClick();
        assertEquals(full, summary.getText().toString());
        assertTrue(summary.getLineCount() > 4);
        summary.performClick();
        assertEquals(collapsed, summary.getText().toString());
    }

    @Test
    public void serverMessageOrFailureIsToastedAndPagingGoesOnFromTheLastPageThatArrived() throws Exception {
        launch();
        String base = Constants.API_BASE_URL;
        int closed;
        // The socket takes a free port and closes it at once, so requests to that port are
        // expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            Constants.API_BASE_URL = "http://127.0.0.1:" + closed + "/";
            pullToRefresh();
            assertEquals(Constants.getErrorDescribe(Constants.ERROR_CODE_NET_FAILED), ShadowToast.getTextOfLatestToast());
            // Cleared so that the wait below sees the load-more failure's own toast rather than
            // the refresh one.
            ShadowToast.reset();
            drag(100000);
            waitFor(() -> Constants.getErrorDescribe(Constants.ERROR_CODE_NET_FAILED).equals(ShadowToast.getTextOfLatestToast())
                    && view(R.id.tv_load_more).getVisibility() == View.GONE);
            // The failed load more leaves the ten rows as they were.
            assertEquals(10, count());
            Constants.API_BASE_URL = base;
            shown(5);
            drag(100000);
            // Paging resumes with items 11 to 20, so the failure did not advance paging.
            waitFor(() -> count() == 20 && view(R.id.tv_load_more).getVisibility() == View.GONE);
            // a base under newsflashes/ makes the list path an unknown id: 404 with a message
            Constants.API_BASE_URL = StubServers.httpUrl() + "newsflashes/";
            pullToRefresh();
            assertEquals("no item with id newsflashes", ShadowToast.getTextOfLatestToast());
            // The failed refresh keeps all 20 rows.
            assertEquals(20, count());
        } finally {
            Constants.API_BASE_URL = base;
        }
        shown(15);
        drag(100000);
        // The next page is still items 21 to 23, since the failed refresh did not reset paging.
        waitFor(() -> count() == 23 && view(R.id.tv_load_more).getVisibility() == View.GONE);
        // neither failure counted a page: each item shows once, in order
        for (int i = 0; i < 23; i++) {
            assertTrue(i + "", summaryAt(i).contains("（" + (i + 1) + "）】"));
        }
    }

    @Test
    public void pagedOutAndBackTheRebuiltListShowsItsNewsAndLoadsMore() throws Exception {
        launch();
        ((ViewPager) view(R.id.vp_container)).setOffscreenPageLimit(1);
        for (int tab : new int[]{R.id.item_project, R.id.item_quick_news}) {
            AppTestSupport.resetDebounce();
            view(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView old = list;
        list = activity.findViewById(R.id.rv_list);
        assertTrue(list != old);
        // The rebuilt list still shows its 10 rows and loads the next page from there.
        assertEquals(10, count());
        drag(100000);
        waitFor(() -> count() == 20 && view(R.id.tv_load_more).getVisibility() == View.GONE);
    }

    /** A row rebound to another item before its picture's size arrives shows only the new item's picture. */
    @Test
    public void reboundRowShowsOnlyItsNewItemsPicture() throws Exception {
        launch();
        // The latch holds back the a.png answer until the row has been rebound to c.png and shows
        // it.
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService handlers = Executors.newCachedThreadPool();
        host.setExecutor(handlers);
        host.createContext("/", exchange -> {
            boolean first = exchange.getRequestURI().getPath().equals("/a.png");
            asked.incrementAndGet();
            try {
                if (first) release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Each answer is a 40x40 PNG, red for a.png and blue otherwise.
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(first ? Color.RED : Color.BLUE);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        host.start();
        try {
            String url = "http://127.0.0.1:" + host.getAddress().getPort() + "/";
            List<QuickNewsBean> beans = new ArrayList<>();
            for (String name : new String[]{"a.png", "c.png"}) {
                QuickNewsBean bean = new QuickNewsBean();
                bean.setTitle(name);
                bean.setContent("![](" + url + name + ")");
                beans.add(bean);
            }
            RecyclerView.Adapter adapter = new QuickNewsAdapter(beans, null);
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            // Measured at exactly 480 wide with an unspecified height, then laid out, so the
            // picture view has a size.
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
            holder.itemView.layout(0, 0, 480, holder.itemView.getMeasuredHeight());
            adapter.bindViewHolder(holder, 0);
            // a.png has been requested and its handler is now blocked on the latch.
            waitFor(() -> asked.get() == 1);
            adapter.bindViewHolder(holder, 1);
            ImageView picture = holder.itemView.findViewById(R.id.iv_quick_news);
            waitFor(() -> picture.getDrawable() != null);
            release.countDown();
            // The late red answer arrives on other threads, so the test waits 1.5 s of wall-clock
            // time before reading.
            long settled = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > settled);
            Bitmap shown = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            // Draws the shown drawable into a 40x40 bitmap and requires blue at its centre: the
            // late red picture must not have replaced it.
            picture.getDrawable().setBounds(0, 0, 40, 40);
            picture.getDrawable().draw(new Canvas(shown));
            assertEquals(Color.BLUE, shown.getPixel(20, 20));
        } finally {
            // Counting down again is harmless and frees a still-blocked handler if the test failed
            // early.
            release.countDown();
            host.stop(0);
            handlers.shutdown();
        }
    }

    @Test
    public void markdownUtilTakesOnlyPictureUrlsOutOfText() {
        // Spaces around " u1 " are trimmed, and the plain [link] is neither taken nor removed.
        String md = "a![x]( u1 )b[link](http://l)![](u2)";
        assertEquals(Arrays.asList("u1", "u2"), MarkdownUtil.getAllImgUrlFromMarkdown(md));
        assertEquals("ab[link](http://l)", MarkdownUtil.clearImgUrl(md));
        // An unclosed image yields nothing, and so does one whose alt text holds ")".
        assertEquals(Collections.emptyList(), MarkdownUtil.getAllImgUrlFromMarkdown("![x](u1"));
        assertEquals(Collections.emptyList(), MarkdownUtil.getAllImgUrlFromMarkdown("![x) ](u1)"));
        assertEquals("no pictures", MarkdownUtil.clearImgUrl("no pictures"));
    }
}
