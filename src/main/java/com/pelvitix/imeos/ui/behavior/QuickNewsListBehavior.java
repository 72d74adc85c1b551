/*
 * Restyles the title container of the app bar that a scrolling view depends on, switching between
 * a gradient with white text and the container's original look as the app bar scrolls past a
 * banner-height threshold. onDependentViewChanged stores the dependency weakly and captures the
 * defaults once. When the threshold is crossed, it flips isCollapsed and calls switchState. The
 * dependency callback and each nested-scroll callback also write debug lines to the Android log;
 * the dependency callback includes the child's and dependency's translation, height and y.
 */
package com.pelvitix.imeos.ui.behavior;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvitix.imeos.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class QuickNewsListBehavior extends AppBarLayout.ScrollingViewBehavior {

	/**
	 * Every Log call in this class uses this tag, so its output shares a tag with
	 * ProjectListBehavior.
	 */
	private static final String TAG = "ProjectListBehavior";

	WeakReference<View> mDependencyView;

	/**
	 * Captured once on the first dependency change. The expanded style is restored only when this
	 * is non-null and defaultTextColor is non-zero.
	 */
	Drawable defaultBackground;

	int defaultTextColor;

	private boolean isCollapsed = false;

	private boolean isFirst = true;

	public QuickNewsListBehavior() {
	}

	public QuickNewsListBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Applies the gradient and white text to the direct TextView children when collapsed, and
	 * otherwise restores the captured defaults. It must run after isCollapsed has been flipped,
	 * because it reads the new value.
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
		// Logs the class names of both views, so the actual child and dependency pairing can be
		// checked in the log.
		Log.d(TAG, "onDependentViewChanged: dependency--" + dependency.getClass().getName());
		Log.d(TAG, "onDependentViewChanged: child--" + child.getClass().getName());


		// Formatted with the default locale, so the decimal separator in these debug lines follows
		// the device settings.
		String childInfo = String.format(Locale.getDefault(), "child getTranslationY:%f,get height :%d,get y:%f",
				child.getTranslationY(), child.getHeight(), child.getY());
		String dependencyInfo = String.format(Locale.getDefault(), "dependency getTranslationY:%f,get height :%d,get y:%f",
				dependency.getTranslationY(), dependency.getHeight(), dependency.getY());
		Log.d(TAG, "onDependentViewChanged: " + childInfo);
		Log.d(TAG, "onDependentViewChanged: " + dependencyInfo);

		if (null == mDependencyView) {
			mDependencyView = new WeakReference<>(dependency);
		}

		// Runs only on the first call and assumes the container's first child is a TextView. A
		// failure is both printed and logged, and isFirst still clears, so the capture is never
		// retried.
		if (isFirst) {
			try {
				RelativeLayout rlContainer = mDependencyView.get().findViewById(R.id.appbar_project_list_title);
				defaultBackground = rlContainer.getBackground();
				defaultTextColor = ((TextView) rlContainer.getChildAt(0)).getCurrentTextColor();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "onDependentViewChanged: 获取初始设置存在异常",e );
			}
			isFirst = false;
		}

		// Truncated to whole pixels on every call; for example, a 180.6px dimension gives a
		// threshold of 180.
		int offset = (int) parent.getResources().getDimension(R.dimen.vp_project_banner_height);
		// toggle the collapsed state once the dependency scrolls past the banner height
		if (!isCollapsed) {
			// -getY() is the distance scrolled up; a y of -180 against an offset of 180 collapses
			// the bar.
			if (-dependency.getY() >= offset) {
				isCollapsed = !isCollapsed;
				switchState();
			}
		} else {
			// Strict < keeps the collapsed state at exactly the offset, so a y of -180 holds and a
			// y of -179 expands.
			if (-dependency.getY() < offset) {
				isCollapsed = !isCollapsed;
				switchState();
			}
		}

		// The superclass positions the child below the app bar and returns whether it moved.
		return super.onDependentViewChanged(parent, child, dependency);
	}

	@Override
	public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
		// Logs before delegating, so each nested-scroll callback can be traced without changing
		// scrolling.
		Log.d(TAG, "onNestedPreScroll: ");
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
	}

	@Override
	public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		Log.d(TAG, "onNestedScroll: ");
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
	}

	@Override
	public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
		Log.d(TAG, "onNestedScrollAccepted: ");
		super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type);
	}
}
