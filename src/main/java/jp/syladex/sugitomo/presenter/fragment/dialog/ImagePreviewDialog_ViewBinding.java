/*
 * Connects ImagePreviewDialog's image and close-button fields to views found by id in the given
 * view, and clears them again on unbind.
 */
package jp.syladex.sugitomo.presenter.fragment.dialog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class ImagePreviewDialog_ViewBinding implements Unbinder {
  private ImagePreviewDialog target;

  public ImagePreviewDialog_ViewBinding(ImagePreviewDialog target, View source) {
    this.target = target;

    // Fails when the id is missing or the view has another type.
    target.mCouponImg = Utils.findRequiredViewAsType(source, R.id.dialog_preview_img, "field 'mCouponImg'", ImageView.class);
    target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.dialog_preview_close_btn, "field 'mCloseBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ImagePreviewDialog target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCouponImg = null;
    target.mCloseBtn = null;
  }
}
