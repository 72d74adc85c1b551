/*
 * Binds ProjectOnFragment's three annotated views and routes clicks on both submit-project views
 * to onClickSubmitProject. ButterKnife.bind(this, view) in onCreateView builds it, and the
 * fragment keeps it as its Unbinder. unbind clears the fields and removes those listeners.
 */
package com.pelvitix.imeos.activity.projecton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;
import com.youth.banner.Banner;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ProjectOnFragment_ViewBinding implements Unbinder {
  private ProjectOnFragment target;

  /**
   * Kept so unbind can remove the click listener set on each submit view.
   */
  private View submitProjectStrongView;

  private View submitProjectView;

  @UiThread
  public ProjectOnFragment_ViewBinding(final ProjectOnFragment target, View source) {
    this.target = target;

    View view;
    target.bannerProject = Utils.findRequiredViewAsType(source, R.id.banner_project, "field 'bannerProject'", Banner.class);
    target.rvProjectList = Utils.findRequiredViewAsType(source, R.id.rv_project_list, "field 'rvProjectList'", RecyclerView.class);
    target.ptrContainer = Utils.findRequiredViewAsType(source, R.id.ptr_container, "field 'ptrContainer'", PtrClassicFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_submit_project_strong, "method 'onClickSubmitProject'");
    submitProjectStrongView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a quick
    // double tap starts SubmitProjectActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmitProject();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit_project, "method 'onClickSubmitProject'");
    submitProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmitProject();
      }
    });
  }

  /**
   * Can run only once, because a second call throws. Listeners are removed so the views stop
   * calling the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProjectOnFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerProject = null;
    target.rvProjectList = null;
    target.ptrContainer = null;

    submitProjectStrongView.setOnClickListener(null);
    submitProjectStrongView = null;
    submitProjectView.setOnClickListener(null);
    submitProjectView = null;
  }
}
