/*
 * Hosts four tab pages in a ViewPager with a bottom bar of four tab items, keeping the highlighted
 * tab in step with the pager. onCreate removes any of the four fragment types the fragment manager
 * still holds, builds fresh fragments wired to their presenters, and installs them in the order
 * quick news, market, project, mine; that order fixes the indexes 0 to 3 used by the click handler
 * and the highlight methods. Tab clicks move the pager, and page callbacks call select, which dims
 * all four items and then lights the one at the given index. A version check also starts during
 * creation.
 */
package com.pelvitix.imeos;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.pelvitix.imeos.activity.market.MarketFragment;
import com.pelvitix.imeos.activity.market.MarketPresenterImpl;
import com.pelvitix.imeos.activity.mine.MineFragment;
import com.pelvitix.imeos.activity.projecton.ProjectOnFragment;
import com.pelvitix.imeos.activity.projecton.ProjectOnPresenter;
import com.pelvitix.imeos.activity.quicknews.list.QuickNewsListFragment;
import com.pelvitix.imeos.activity.quicknews.list.QuickNewsListPresenter;
import com.pelvitix.imeos.activity.update.VersionChecker;
import com.pelvitix.imeos.ui.adapter.MainPagerAdapter;
import com.pelvitix.imeos.ui.view.GradientTextView;
import com.pelvitix.imeos.util.DrawableUtils;
import com.pelvitix.imeos.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through MainActivity_ViewBinding, and set back to
     * null by unbind.
     */
    @BindView(R.id.vp_container)
    ViewPager vpContainer;
    /**
     * Each tab item must hold an ImageView as child 0 and a GradientTextView as child 1, since
     * lightUp and lightDown read those children.
     */
    @BindView(R.id.item_market)
    LinearLayout itemMarket;
    @BindView(R.id.item_quick_news)
    LinearLayout itemQuickNews;
    @BindView(R.id.item_project)
    LinearLayout itemProject;
    @BindView(R.id.item_mine)
    LinearLayout itemMine;

    PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Replaces the window transition with the alpha fade-in and fade-out animations.
        overridePendingTransition(R.anim.anim_in_alpha, R.anim.anim_out_alpha);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // Must run after setContentView and before any bound field is used, because the fields are
        // null until then.
        ButterKnife.bind(this);
        // Fragments still held by the manager, such as ones restored from saved state, are removed
        // so that only the new instances created below are shown.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment instanceof QuickNewsListFragment
                    || fragment instanceof MarketFragment
                    || fragment instanceof ProjectOnFragment
                    || fragment instanceof MineFragment) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
        // The order here defines the page indexes 0 to 3 that onViewClicked, select, lightUp and
        // lightDown rely on.
        List<Fragment> fragmentList = new ArrayList<>();
        QuickNewsListFragment fragment = QuickNewsListFragment.newInstance();
        // The presenter instance is not stored by this activity; MineFragment is the only page
        // built without one.
        new QuickNewsListPresenter(getApplicationContext(), fragment);
        fragmentList.add(fragment);
        MarketFragment marketFragment = MarketFragment.newInstance();
        new MarketPresenterImpl(marketFragment);
        fragmentList.add(marketFragment);
        ProjectOnFragment projectFragment = ProjectOnFragment.newInstance();
        new ProjectOnPresenter(getApplicationContext(), projectFragment);
        fragmentList.add(projectFragment);
        fragmentList.add(MineFragment.newInstance());
        adapter = new MainPagerAdapter(getSupportFragmentManager(), fragmentList);
        // With four pages, a limit of 4 keeps every page's fragment alive off screen, so switching
        // tabs does not recreate them.
        vpContainer.setOffscreenPageLimit(4);
        vpContainer.setAdapter(adapter);
        // The page listener is only added below, so the first tab must be highlighted here.
        select(0);
        vpContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge of the current scroll, so while dragging
                // from page 1 toward page 2 tab 1 stays lit until page 2 is selected.
                select(position);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        VersionChecker.checkVersion(this, true);
    }

    /**
     * A click on the tab of the current page returns with no change; any other tab jumps to its
     * page without a smooth scroll, and the page listener then updates the highlight.
     */
    @OnClick({R.id.item_quick_news, R.id.item_market, R.id.item_project, R.id.item_mine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_quick_news:
                if (vpContainer.getCurrentItem() == 0)
                    return;
                vpContainer.setCurrentItem(0, false);
                break;
            case R.id.item_market:
                if (vpContainer.getCurrentItem() == 1)
                    return;
                vpContainer.setCurrentItem(1, false);
                break;
            case R.id.item_project:
                if (vpContainer.getCurrentItem() == 2)
                    return;
                vpContainer.setCurrentItem(2, false);
                break;
            case R.id.item_mine:
                if (vpContainer.getCurrentItem() == 3)
                    return;
                vpContainer.setCurrentItem(3, false);
                break;
        }
    }

    /**
     * An index outside 0 to 3 leaves every tab dimmed.
     */
    private void select(int index) {
        lightDownAll();
        switch (index) {
            case 0:
                lightUp(0, itemQuickNews);
                break;
            case 1:
                lightUp(1, itemMarket);
                break;
            case 2:
                lightUp(2, itemProject);
                break;
            case 3:
                lightUp(3, itemMine);
                break;
        }
    }

    private void lightDownAll() {
        lightDown(0, itemQuickNews);
        lightDown(1, itemMarket);
        lightDown(2, itemProject);
        lightDown(3, itemMine);
    }


    /**
     * Returns after logging, with nothing changed, when the item's first two children are not an
     * ImageView and a TextView. Otherwise it turns off the text's light-up state, forces a redraw
     * and swaps in the off icon for the given position.
     */
    private void lightDown(int position, LinearLayout parent) {
        if (!(parent.getChildAt(0) instanceof ImageView)
                || !(parent.getChildAt(1) instanceof TextView)) {
            Logger.i("线性布局不符合要求");
            return;
        }
        ImageView icView = (ImageView) parent.getChildAt(0);
        GradientTextView textView = (GradientTextView) parent.getChildAt(1);
        textView.setLightUp(false);
        textView.invalidate();
        Drawable drawable = null;
        switch (position) {
            case 0:
                drawable = DrawableUtils.achieveDrawable(this, R.drawable.icon_tab_quicknews_off2x);
                break;
            case 1:
                drawable = DrawableUtils.achieveDrawable(this, R.drawable.icon_tab_market_off2x);
                break;
            case 2:
                drawable = DrawableUtils.achieveDrawable(this, R.drawable.icon_tab_project_off2);
                break;
            case 3:
                drawable = DrawableUtils.achieveDrawable(this, R.drawable.icon_tab_mine_off2x);
                break;
        }
        // A position outside 0 to 3 leaves drawable null, and the current icon is then kept.
        if (drawable == null)
            return;
        icView.setImageDrawable(drawable);
    }

    /**
     * Mirrors lightDown with the on icons and the light-up state set, and also sets the text color
     * to lightGray, which lightDown does not change back.
     */
    private void lightUp(int position, LinearLayout parent) {
        if (!(parent.getChildAt(0) instanceof ImageView)
                || !(parent.getChildAt(1) instanceof TextView)) {
            Logger.i("线性布局不符合要求");
            return;
        }
        ImageView icView = (ImageView) parent.getChildAt(0);
        GradientTextView textView = (GradientTextView) parent.getChildAt(1);
        textView.setLightUp(true);
        textView.invalidate();
        textView.setTextColor(getResources().getColor(R.color.lightGray));
        Drawable drawable = null;
        switch (position) {
            case 0:
                drawable = DrawableUtils.achieveDrawable(this, R.drawable.icon_tab_quicknews_on2x);
                break;
            case 1:
                drawable = DrawableUtils.achieveDrawable(this, R.drawable.icon_tab_market_on2x);
                break;
            case 2:
                drawable = DrawableUtils.achieveDrawable(this, R.drawable.icon_tab_project_on2);
                break;
            case 3:
                drawable = DrawableUtils.achieveDrawable(this, R.drawable.icon_tab_mine_on2x);
                break;
        }
        if (drawable == null)
            return;
        icView.setImageDrawable(drawable);
    }
}
