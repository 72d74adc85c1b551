/*
 * Fills SplashActivity's eight share-panel fields from views found by id, and clears them again in
 * unbind. The one-argument constructor searches from the window's decor view. Every lookup is
 * required, so construction fails if the layout lacks an id or holds a view of another type.
 */
package com.pelvitix.imeos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // The decor view is the root of the whole window, so views from any part of the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing or the view's type does not match.
    target.ivSharingPic = Utils.findRequiredViewAsType(source, R.id.iv_sharing_pic, "field 'ivSharingPic'", ImageView.class);
    target.containerSharePic = Utils.findRequiredViewAsType(source, R.id.container_share_pic, "field 'containerSharePic'", FrameLayout.class);
    target.ivShareWechat = Utils.findRequiredViewAsType(source, R.id.iv_share_wechat, "field 'ivShareWechat'", ImageView.class);
    target.ivShareMoment = Utils.findRequiredViewAsType(source, R.id.iv_share_moment, "field 'ivShareMoment'", ImageView.class);
    target.ivShareDownload = Utils.findRequiredViewAsType(source, R.id.iv_share_download, "field 'ivShareDownload'", ImageView.class);
    target.btnShareCancel = Utils.findRequiredViewAsType(source, R.id.btn_share_cancel, "field 'btnShareCancel'", TextView.class);
    target.containerShareSelection = Utils.findRequiredViewAsType(source, R.id.container_share_selection, "field 'containerShareSelection'", RelativeLayout.class);
    target.wrapperSharePic = Utils.findRequiredViewAsType(source, R.id.wrapper_share_pic, "field 'wrapperSharePic'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the activity no longer holds the share-panel views.
    target.ivSharingPic = null;
    target.containerSharePic = null;
    target.ivShareWechat = null;
    target.ivShareMoment = null;
    target.ivShareDownload = null;
    target.btnShareCancel = null;
    target.containerShareSelection = null;
    target.wrapperSharePic = null;
  }
}
