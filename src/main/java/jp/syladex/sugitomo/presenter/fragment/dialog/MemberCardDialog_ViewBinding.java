/*
 * Connects MemberCardDialog's barcode image, close button and code text fields to views found by
 * id, and nulls them on unbind so the dialog drops its view references.
 */
package jp.syladex.sugitomo.presenter.fragment.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class MemberCardDialog_ViewBinding implements Unbinder {
  private MemberCardDialog target;

  public MemberCardDialog_ViewBinding(MemberCardDialog target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing from the layout or the view has a different type.
    target.mBarcodeImg = Utils.findRequiredViewAsType(source, R.id.dialog_member_card_barcode_img, "field 'mBarcodeImg'", ImageView.class);
    target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.dialog_member_card_close_btn, "field 'mCloseBtn'", Button.class);
    target.mCodeNumber = Utils.findRequiredViewAsType(source, R.id.dialog_member_card_code_txt, "field 'mCodeNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberCardDialog target = this.target;
    // The target is cleared first, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarcodeImg = null;
    target.mCloseBtn = null;
    target.mCodeNumber = null;
  }
}
