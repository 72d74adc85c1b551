/*
 * Keeps a scrolling view laid out under an AppBarLayout and restyles the title container inside
 * that app bar as it scrolls. Each time the dependency changes, onDependentViewChanged keeps the
 * dependency in a weak reference and captures the container's original background and text colour
 * once. It then compares how far the dependency has moved up with the height of the title text
 * view. Crossing that height flips isCollapsed and calls switchState, which either applies the
 * gradient with white text or restores the captured look. Positioning the child itself is left to
 * the superclass.
 */
package com.pelvitix.imeos.ui.behavior;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MarketBehavior extends AppBarLayout.ScrollingViewBehavior {

	/**
	 * Set on the first dependency change and never replaced, so later calls and switchState keep
	 * reading the first dependency seen.
	 */
	WeakReference<View> mDependencyView;

	RelativeLayout rlTableTitle;

	TextView tvTitle;

	/**
	 * The container's original background and text colour, captured once on the first dependency
	 * change. switchState restores them only when defaultTextColor is non-zero and
	 * defaultBackground is non-null, so a failed capture leaves the collapsed styling in place.
	 */
	Drawable defaultBackground;

	int defaultTextColor;

	/**
	 * Becomes true once the dependency has moved up by at least the title height; it starts false,
	 * so the first crossing can only collapse.
	 */
	private boolean isCollapsed = false;

	private boolean isFirst = true;

	public MarketBehavior() {
	}

	public MarketBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Applies the style for the current isCollapsed value to each direct TextView child of the
	 * title container; nested text views are not reached. It reads the new value, so it must run
	 * after isCollapsed has been flipped.
	 */
	private void switchState() {
		RelativeLayout rlContainer = mDependencyView.get().findViewById(R.id.rl_table_title);
		if (isCollapsed) {
			rlContainer.setBackground(mDependencyView.get().getResources().getDrawable(R.drawable.shape_gradient_0));
			for (int i = 0; i < rlContainer.getChildCount(); i++) {
				if (rlContainer.getChildAt(i) instanceof TextView) {
					((TextView) rlContainer.getChildAt(i)).setTextColor(Color.WHITE);
				}
			}
		} else if (defaultTextColor != 0) {
			if (defaultBackground == null) return;
			rlContainer.setBackground(defaultBackground);
			for (int i = 0; i < rlContainer.getChildCount(); i++) {
				if (rlContainer.getChildAt(i) instanceof TextView) {
					((TextView) rlContainer.getChildAt(i)).setTextColor(defaultTextColor);
				}
			}
		}
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

		String childInfo = String.format(Locale.getDefault(), "child getTranslationY:%f,get height :%d,get y:%f",
			child.getTranslationY(), child.getHeight(), child.getY());
		String dependencyInfo = String.format(Locale.getDefault(), "dependency getTranslationY:%f,get height :%d,get y:%f",
			dependency.getTranslationY(), dependency.getHeight(), dependency.getY());


		if (null == mDependencyView) {
			mDependencyView = new WeakReference<>(dependency);
		}

		// Captures the defaults once and assumes the container's first child is a TextView. Any
		// failure is printed and isFirst is still cleared, so the capture is never retried.
		if (isFirst) {
			try {
				rlTableTitle = mDependencyView.get().findViewById(R.id.rl_table_title);
				tvTitle=mDependencyView.get().findViewById(R.id.tv_market_title);
				defaultBackground = rlTableTitle.getBackground();
				defaultTextColor = ((TextView) rlTableTitle.getChildAt(0)).getCurrentTextColor();
				Logger.d("get dependency height is " + dependency.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
			isFirst = false;
		}

		// The threshold is the title's current pixel height, so it is 0 until the title has been
		// laid out.
		int offset = tvTitle.getHeight();
		float y=dependency.getY();
		// toggle the collapsed state once the dependency scrolls past the title height
		if (!isCollapsed) {
			// getY() goes negative as the app bar scrolls up, and negating it gives the scrolled
			// distance. For example, with a title height of 48, a y of -50 gives 50 ≥ 48, so the
			// bar collapses.
			y=-y;
			if (y >= offset) {
				isCollapsed =!isCollapsed;
				switchState();
			}
		} else {
			y=-y;
			// Expands again once the scrolled distance is back to the title height or less; for
			// example, a y of -40 gives 40 ≤ 48.
			if (y <= offset) {
				isCollapsed=!isCollapsed;
				switchState();
			}
		}
		// The superclass repositions the child relative to the app bar, and its result tells
		// CoordinatorLayout whether the child moved.
		return  super.onDependentViewChanged(parent, child, dependency);
	}

	@Override
	public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
		// Passes straight through; all restyling happens in onDependentViewChanged.
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
	}

	@Override
	public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
	}

	@Override
	public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
		super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type);
	}
}
