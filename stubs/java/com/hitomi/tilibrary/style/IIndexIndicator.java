// Stand-in for the image viewer library (com.hitomi.tilibrary.style.IIndexIndicator): shows which picture is on screen.
package com.hitomi.tilibrary.style;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

public interface IIndexIndicator {

    /** Adds the indicator to parent. */
    void attach(FrameLayout parent);

    /** Follows viewPager's current page from now on. */
    void onShow(ViewPager viewPager);
}
