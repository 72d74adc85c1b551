/*
 * Robolectric tests for the project tab of MainActivity, run against the servers AppTestSupport
 * starts once for the class. openProjectTab launches the activity, taps the project item and keeps
 * the ProjectOnFragment, its root view and its list for the checks that follow. The tests drag the
 * pull container to collapse the title bar, load more and refresh, and they check the banner, the
 * rows, the detail and submit pages, a failed refresh and the view rebuilt after paging away. A
 * third test drives ProjectOnPresenter directly with a recording view to check which callbacks
 * come back and where paging goes on after a failure. Constants.API_BASE_URL is a shared static,
 * so each test that swaps it puts it back in a finally block.
 */
package com.pelvitix.imeos.activity.projecton;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvitix.imeos.AppTestSupport;
import com.pelvitix.imeos.MainActivity;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.activity.market.MarketFragmentTest;
import com.pelvitix.imeos.activity.projectDetail.ProjectDetailActivity;
import com.pelvitix.imeos.activity.submitProject.SubmitProjectActivity;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.data.model.ProjectBriefInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import static com.pelvitix.imeos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectOnFragmentTest {
    /**
     * Set only by openProjectTab, so it stays null in the presenter test and tearDown then has
     * nothing to close.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View root;
    private Fragment projectTab;

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    @Before
    public void setUp() throws Exception {
        // Reset before each test, and again after any click that must not hold back the next one
        // (see assertOpensSubmitPage and the tab loop).
        AppTestSupport.resetDebounce();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs pause, stop and destroy in lifecycle order so the activity is not left running
            // into the next test.
            controller.pause().stop().destroy();
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted click handlers, fragment
        // transactions and callbacks are done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the market feed before launching MainActivity, then takes the ProjectOnFragment
     * from the fragment manager after the tab tap.
     */
    private RecyclerView openProjectTab() throws Exception {
        MarketFragmentTest.waitForFeed();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.item_project).performClick();
        idle();
        // If more than one ProjectOnFragment is attached, the last one in the list is kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProjectOnFragment) {
                projectTab = fragment;
                root = fragment.getView();
            }
        }
        RecyclerView list = root.findViewById(R.id.rv_project_list);
        // The list fills from the server after the tab opens, so the helper waits for an adapter
        // and at least one laid-out child instead of asserting at once.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** Name, intro, step and attention of the row at a position. */
    private static String row(RecyclerView list, int position) {
        // Binds a new view-type-0 holder to the position, so any row can be read without scrolling
        // it into view.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.tv_project_name, R.id.tv_project_instruction, R.id.tv_project_state, R.id.tv_project_community_num}) {
            // The separator goes only before the second and later fields, so four fields give
            // three bars, e.g. "Block Pay|...|暂无数据|312".
            text.append(text.length() > 0 ? "|" : "").append(((TextView) holder.itemView.findViewById(id)).getText());
        }
        return text.toString();
    }

    /**
     * A synthetic gesture at x=50. DOWN comes first, then ten MOVEs 20 ms apart, each a tenth of
     * the way, then UP at 220 ms. For 250 to 50 the moves land at 230, 210 and so on down to 50.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }

    /** The submit link opens the submit page, whose back arrow closes it. */
    private void assertOpensSubmitPage(int viewId) throws Exception {
        root.findViewById(viewId).performClick();
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubmitProjectActivity.class.getName(), intent.getComponent().getClassName());
        SubmitProjectActivity page = Robolectric.buildActivity(SubmitProjectActivity.class, intent).setup().get();
        page.findViewById(R.id.iv_back).performClick();
        idle();
        assertTrue(page.isFinishing());
        // Reset at the end so the caller's next click is not taken as part of this one.
        AppTestSupport.resetDebounce();
    }

    @Test
    public void projectTabListsPagesRefreshesFailsAndOpensDetailAndSubmit() throws Exception {
        RecyclerView list = openProjectTab();
        View ptr = root.findViewById(R.id.ptr_container);
        // The banner's first child is its ViewPager, and the first feed gives it three pages.
        assertEquals(3, ((ViewPager) ((ViewGroup) root.findViewById(R.id.banner_project)).getChildAt(0)).getAdapter().getCount());
        assertEquals(10, list.getAdapter().getItemCount());
        // Attention counts get grouping separators (1234567 shows as "1,234,567"), while small
        // counts such as 312 show as they are.
        assertEquals("EOS Dapp Hub|EOS Dapp Hub：基于EOS的钱包项目|白皮书发布|1,234,567", row(list, 0));
        assertEquals("Chain Vault|Chain Vault：基于EOS的支付项目|测试网上线|5,820", row(list, 1));
        assertEquals("Block Pay|Block Pay：基于EOS的数据项目|暂无数据|312", row(list, 2));

        // The second row opens the detail page for the second project, id p02.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p02", detail.getStringExtra("project_id"));
        assertOpensSubmitPage(R.id.tv_submit_project);

        View title = root.findViewById(R.id.appbar_project_list_title);
        // A 200 px upward drag collapses the app bar. The title then gets a GradientDrawable
        // background and the plain submit link gives way to the strong one.
        drag(ptr, 250, 50);
        assertTrue(title.getBackground() instanceof GradientDrawable);
        assertEquals(View.GONE, root.findViewById(R.id.tv_submit_project).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_submit_project_strong).getVisibility());
        assertOpensSubmitPage(R.id.tv_submit_project_strong);
        ((AppBarLayout) title.getParent()).setExpanded(true, false);
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_submit_project).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_submit_project_strong).getVisibility());

        // Scrolling far past the end puts the list at its bottom, so the upward drag asks for the
        // next page: 10 + 3 = 13 items.
        list.scrollBy(0, 100000);
        drag(ptr, 250, 20);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Social Link|Social Link：基于EOS的钱包项目|测试网上线|888", row(list, 10));
        assertEquals("Trade Pilot|Trade Pilot：基于EOS的支付项目|主网上线|0", row(list, 11));

        // Refresh installs a new adapter, so a changed adapter object shows that the refresh has
        // landed.
        RecyclerView.Adapter firstAdapter = list.getAdapter();
        list.scrollBy(0, -100000);
        drag(ptr, 20, 250);
        waitFor(() -> list.getAdapter() != firstAdapter);
        assertEquals(10, list.getAdapter().getItemCount());
        // After the refresh, load more again gives 13 and row 12 is the third item of the second
        // page, so paging restarted from the first page.
        list.scrollBy(0, 100000);
        drag(ptr, 250, 20);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Cloud Mint|Cloud Mint：基于EOS的数据项目|白皮书发布|19,999", row(list, 12));

        String base = Constants.API_BASE_URL;
        try {
            // Nothing is expected to listen on port 1 of the loopback address, so the refresh
            // fails and the connection error toast shows. The finally block restores the URL for
            // the steps below.
            Constants.API_BASE_URL = "http://127.0.0.1:1/";
            list.scrollBy(0, -100000);
            drag(ptr, 20, 250);
            waitFor(() -> "和后台连接失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Constants.API_BASE_URL = base;
        }

        // paged out of the pager's reach and back, the rebuilt view shows the list it had
        ((ViewPager) activity.findViewById(R.id.vp_container)).setOffscreenPageLimit(1);
        for (int tab : new int[]{R.id.item_quick_news, R.id.item_project}) {
            // Each tab tap gets a fresh debounce so the second tap is not held back by the first.
            AppTestSupport.resetDebounce();
            activity.findViewById(tab).performClick();
            idle();
        }
        RecyclerView rebuilt = projectTab.getView().findViewById(R.id.rv_project_list);
        // The same fragment instance now has a new list view, and 13 items show that its loaded
        // data survived the rebuild rather than restarting at 10.
        assertTrue(rebuilt != list);
        assertEquals(13, rebuilt.getAdapter().getItemCount());
    }

    @Test
    public void bannerShowsDownloadedProjectBannerFiles() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : new String[]{"banner_a.png", "banner_b.png"}) {
            // The prefix is joined straight onto the name, giving "projectBannerbanner_a.png".
            Files.copy(new File("stubs/data/files/img", name).toPath(), new File(dir, "projectBanner" + name).toPath());
        }
        openProjectTab();
        assertEquals(2, ((ViewPager) ((ViewGroup) root.findViewById(R.id.banner_project)).getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void failureShowsServerMessageElseConnectionErrorAndPagingGoesOnFromTheLastPageThatArrived() throws Exception {
        List<String> calls = new ArrayList<>();
        ProjectOnContract.ProjectOnView view = new ProjectOnContract.ProjectOnView() {
            public void setPresenter(ProjectOnContract.ProjectOnPresenter presenter) {
            }

            public void refreshData(List<ProjectBriefInfoBean> data) {
                calls.add("data");
            }

            /** The first project of the page that arrived, or "none". */
            public void addShowingProjects(List<ProjectBriefInfoBean> data) {
                calls.add(data.isEmpty() ? "none" : data.get(0).get_id());
            }

            public void loadEnd() {
                calls.add("end");
            }

            /** The message and the failed request's query. */
            public void showFailed(Request request, String msg) {
                // The request carries no query string, so the entry ends in " null".
                calls.add(msg + " " + request.url().query());
            }
        };
        ProjectOnPresenter presenter = new ProjectOnPresenter(RuntimeEnvironment.getApplication(), view);
        String base = Constants.API_BASE_URL;
        try {
            // A base ending in projects/ makes the list path read as an item lookup, so the server
            // answers with its "no item with id projects" message.
            Constants.API_BASE_URL = base + "projects/";
            presenter.loadMore();
            waitFor(() -> calls.size() == 2);
            Constants.API_BASE_URL = base;
            // Returns p01: the failed first load did not move paging on.
            presenter.loadMore();
            waitFor(() -> calls.size() == 4);
            // Continues at p11 after the ten of the page before.
            presenter.loadMore();
            waitFor(() -> calls.size() == 6);
            Constants.API_BASE_URL = "http://127.0.0.1:1/";
            // With nothing on port 1, the refresh fails with the connection error text.
            presenter.refresh();
            waitFor(() -> calls.size() == 8);
            Constants.API_BASE_URL = base;
            // Load more after the failed refresh asks for the page after p13, which is empty, so
            // the view gets "none".
            presenter.loadMore();
            waitFor(() -> calls.size() == 10);
        } finally {
            Constants.API_BASE_URL = base;
        }
        // a page that failed, by load more or refresh, doesn't count: 13 projects give p01-p10, p11-p13, none
        assertEquals(Arrays.asList("no item with id projects null", "end", "p01", "end", "p11", "end",
                "和后台连接失败 null", "end", "none", "end"), calls);
    }
}
