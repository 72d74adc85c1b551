/*
 * Drives the main screen's bottom tabs and checks that a tap moves the four-page ViewPager and
 * swaps each tab's icon between its on and off drawables. icon reads the resource id that a tab's
 * image was inflated from, so drawables are compared by id rather than by pixels. Debounce state
 * is reset before each test and again between the two taps.
 */
package com.pelvitix.imeos;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    @Before
    public void debounce() throws Exception {
        AppTestSupport.resetDebounce();
    }

    /**
     * Assumes each tab is a LinearLayout whose first child is an ImageView; any other layout
     * throws a ClassCastException.
     */
    private static int icon(MainActivity activity, int item) {
        LinearLayout tab = activity.findViewById(item);
        return shadowOf(((ImageView) tab.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabTapSwitchesPageAtOnceAndTheIconsFollow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_container);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(R.drawable.icon_tab_quicknews_on2x, icon(activity, R.id.item_quick_news));
        assertEquals(R.drawable.icon_tab_project_off2, icon(activity, R.id.item_project));

        activity.findViewById(R.id.item_project).performClick();
        // Page indexes start at 0, so item_project is page 2 of 4 and item_mine is page 3.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pager.getWidth() > 0);
        // A scroll offset of exactly two page widths shows the switch is immediate, not a smooth
        // scroll still under way. The width check keeps this from passing as 0 == 0.
        assertEquals(2 * pager.getWidth(), pager.getScrollX());
        // The icon checks come after the looper is idled, so any swap queued on it has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_tab_project_on2, icon(activity, R.id.item_project));
        assertEquals(R.drawable.icon_tab_quicknews_off2x, icon(activity, R.id.item_quick_news));

        // Without this second reset, the mine tap could be dropped as a repeat of the project tap.
        AppTestSupport.resetDebounce();
        activity.findViewById(R.id.item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.drawable.icon_tab_mine_on2x, icon(activity, R.id.item_mine));
        assertEquals(R.drawable.icon_tab_project_off2, icon(activity, R.id.item_project));
    }
}
