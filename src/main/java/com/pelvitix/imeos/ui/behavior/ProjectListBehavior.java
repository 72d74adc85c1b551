/*
 * Keeps a scrolling view laid out under an AppBarLayout and, as the app bar scrolls, restyles the
 * title container and swaps which of two submit views is shown. onDependentViewChanged finds the
 * two submit views through the CoordinatorLayout when they are still unset and keeps the
 * dependency in a weak reference. On the first call it also captures the container's original
 * background and text colour. It then compares the dependency's upward scroll with a banner-height
 * dimension, and crossing it flips isCollapsed and calls switchState. The child's own positioning
 * stays with the superclass.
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

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ProjectListBehavior extends AppBarLayout.ScrollingViewBehavior {

	private static final String TAG = "ProjectListBehavior";

	WeakReference<View> mDependencyView;

	/**
	 * Looked up from the CoordinatorLayout rather than the dependency, and looked up again on each
	 * call while still null. switchState expects both views to be set by the time the threshold is
	 * first crossed.
	 */
	TextView tvSubmitNormal;

	TextView tvSubmitStrong;

	Drawable defaultBackground;

	int defaultTextColor;

	private boolean isCollapsed = false;

	private boolean isFirst = true;

	public ProjectListBehavior() {
	}

	public ProjectListBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When collapsed, it applies the gradient and white text to the direct TextView children,
	 * shows tvSubmitStrong and hides tvSubmitNormal. When expanded, it does the reverse, but only
	 * if a colour and background were captured; otherwise the text, background and submit views
	 * stay as they were.
	 */
	private void switchState() {
		RelativeLayout rlContainer = mDependencyView.get().findViewById(R.id.appbar_project_list_title);
		if (isCollapsed) {
			rlContainer.setBackground(mDependencyView.get().getResources().getDrawable(R.drawable.shape_gradient_0));
			for (int i = 0; i < rlContainer.getChildCount(); i++) {
				if (rlContainer.getChildAt(i) instanceof TextView) {
					((TextView) rlContainer.getChildAt(i)).setTextColor(Color.WHITE);
				}
			}
			tvSubmitStrong.setVisibility(View.VISIBLE);
			tvSubmitNormal.setVisibility(View.GONE);
		} else if (defaultTextColor != 0) {
			if (defaultBackground == null) return;
			rlContainer.setBackground(defaultBackground);
			for (int i = 0; i < rlContainer.getChildCount(); i++) {
				if (rlContainer.getChildAt(i) instanceof TextView) {
					((TextView) rlContainer.getChildAt(i)).setTextColor(defaultTextColor);
				}
			}
			tvSubmitStrong.setVisibility(View.GONE);
			tvSubmitNormal.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

		String childInfo = String.format(Locale.getDefault(), "child getTranslationY:%f,get height :%d,get y:%f",
			child.getTranslationY(), child.getHeight(), child.getY());
		String dependencyInfo = String.format(Locale.getDefault(), "dependency getTranslationY:%f,get height :%d,get y:%f",
			dependency.getTranslationY(), dependency.getHeight(), dependency.getY());

		if (null == tvSubmitNormal) {
			tvSubmitNormal = parent.findViewById(R.id.tv_submit_project);
		}
		if (null == tvSubmitStrong) {
			tvSubmitStrong = parent.findViewById(R.id.tv_submit_project_strong);
		}
		if (null == mDependencyView) {
			mDependencyView = new WeakReference<>(dependency);
		}

		if (isFirst) {
			try {
				RelativeLayout rlContainer = mDependencyView.get().findViewById(R.id.appbar_project_list_title);
				defaultBackground = rlContainer.getBackground();
				// Assumes the first child is a TextView. A ClassCastException or missing container
				// is caught, which leaves defaultTextColor at 0, and switchState will then not
				// restore the expanded look.
				defaultTextColor = ((TextView) rlContainer.getChildAt(0)).getCurrentTextColor();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even on failure, so the capture is attempted exactly once per behavior
			// instance.
			isFirst = false;
		}

		// Read on every call and truncated to whole pixels; for example, 180.6px gives 180.
		int offset = (int) parent.getResources().getDimension(R.dimen.vp_project_banner_height);
		// toggle the collapsed state once the dependency scrolls past the banner height
		if (!isCollapsed) {
			// -getY() is how far the app bar has scrolled up. With an offset of 180, a y of -180
			// gives 180 ≥ 180, so the bar collapses.
			if (-dependency.getY() >= offset) {
				isCollapsed = !isCollapsed;
				switchState();
			}
		} else {
			// Because the comparison is strict, a scrolled distance exactly equal to the offset
			// keeps the collapsed state, so repeated calls at that position do not toggle. A y of
			// -179 expands the bar.
			if (-dependency.getY() < offset) {
				isCollapsed = !isCollapsed;
				switchState();
			}
		}

		// The superclass moves the child below the app bar and reports whether it changed.
		return super.onDependentViewChanged(parent, child, dependency);
	}

	@Override
	public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
		// Passes straight through; the collapse logic lives only in onDependentViewChanged.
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
