/*
 * Binds ProjectDetailActivity's annotated view fields to the views in its layout, as
 * ButterKnife.bind(this) in onCreate requires, and clears them again on unbind.
 */
package com.pelvitix.imeos.activity.projectDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;

public class ProjectDetailActivity_ViewBinding implements Unbinder {
  private ProjectDetailActivity target;

  @UiThread
  public ProjectDetailActivity_ViewBinding(ProjectDetailActivity target) {
    // Without a source view the window's decor view is searched, so setContentView has to run
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectDetailActivity_ViewBinding(ProjectDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type. The quoted text names the field in that message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvProjectBriefIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_project_brief_introduce, "field 'tvProjectBriefIntroduce'", TextView.class);
    target.llProjectInfoContainer = Utils.findRequiredViewAsType(source, R.id.ll_project_info_container, "field 'llProjectInfoContainer'", LinearLayout.class);
    target.projectFounder = Utils.findRequiredViewAsType(source, R.id.project_founder, "field 'projectFounder'", TextView.class);
    target.projectFounderIntroduce = Utils.findRequiredViewAsType(source, R.id.project_founder_introduce, "field 'projectFounderIntroduce'", TextView.class);
    target.ivProjectLogo = Utils.findRequiredViewAsType(source, R.id.iv_project_logo, "field 'ivProjectLogo'", ImageView.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'tvProjectName'", TextView.class);
  }

  /**
   * Can run only once, because a second call finds target null and throws. Afterwards every bound
   * field of the activity is null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProjectDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvProjectBriefIntroduce = null;
    target.llProjectInfoContainer = null;
    target.projectFounder = null;
    target.projectFounderIntroduce = null;
    target.ivProjectLogo = null;
    target.tvProjectName = null;
  }
}
