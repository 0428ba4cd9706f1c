/*
 * Copies the ten footer views from the inflated layout into the fragment's fields and clears them
 * again. The constructor looks up each view by id and type, failing if a required view is missing
 * or has another type. unbind sets every field back to null. The instance holds the fragment only
 * until the first unbind, so a second unbind call throws.
 */
package jp.syladex.sugitomo.presenter.fragment.menu;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class FooterFragment_ViewBinding implements Unbinder {
  private FooterFragment target;

  public FooterFragment_ViewBinding(FooterFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the error message if the view is missing or has the wrong
    // type.
    target.mFootButton1 = Utils.findRequiredViewAsType(source, R.id.footer_btn1, "field 'mFootButton1'", ImageButton.class);
    target.mFootButton2 = Utils.findRequiredViewAsType(source, R.id.footer_btn2, "field 'mFootButton2'", ImageButton.class);
    target.mFootButton3 = Utils.findRequiredViewAsType(source, R.id.footer_btn3, "field 'mFootButton3'", ImageButton.class);
    target.mFootButton4 = Utils.findRequiredViewAsType(source, R.id.footer_btn4, "field 'mFootButton4'", ImageButton.class);
    target.mFootButton5 = Utils.findRequiredViewAsType(source, R.id.footer_btn5, "field 'mFootButton5'", ImageButton.class);
    target.mFootBadge1 = Utils.findRequiredViewAsType(source, R.id.footer_badge1, "field 'mFootBadge1'", ImageView.class);
    target.mFootBadge2 = Utils.findRequiredViewAsType(source, R.id.footer_badge2, "field 'mFootBadge2'", ImageView.class);
    target.mFootBadge3 = Utils.findRequiredViewAsType(source, R.id.footer_badge3, "field 'mFootBadge3'", ImageView.class);
    target.mFootBadge4 = Utils.findRequiredViewAsType(source, R.id.footer_badge4, "field 'mFootBadge4'", ImageView.class);
    target.mFootBadge5 = Utils.findRequiredViewAsType(source, R.id.footer_badge5, "field 'mFootBadge5'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target first marks the binding as spent, so a repeat call finds null and
    // throws instead of clearing the fields twice.
    FooterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFootButton1 = null;
    target.mFootButton2 = null;
    target.mFootButton3 = null;
    target.mFootButton4 = null;
    target.mFootButton5 = null;
    target.mFootBadge1 = null;
    target.mFootBadge2 = null;
    target.mFootBadge3 = null;
    target.mFootBadge4 = null;
    target.mFootBadge5 = null;
  }
}
