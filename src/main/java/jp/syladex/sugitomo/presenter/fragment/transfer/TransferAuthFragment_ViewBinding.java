/*
 * Connects a TransferAuthFragment to its layout. It stores the id field, the PIN field and the PIN
 * toggle button in the fragment. It routes taps on the toggle and on the auth button to the
 * fragment's two tap methods. unbind clears those fields and listeners, and a second call throws
 * IllegalStateException.
 */
package jp.syladex.sugitomo.presenter.fragment.transfer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class TransferAuthFragment_ViewBinding implements Unbinder {
  private TransferAuthFragment target;

  private View view2131231220;

  private View view2131231282;

  public TransferAuthFragment_ViewBinding(final TransferAuthFragment target, View source) {
    this.target = target;

    View view;
    target.idEditText = Utils.findRequiredViewAsType(source, R.id.id_edit_text, "field 'idEditText'", EditText.class);
    target.pinEditText = Utils.findRequiredViewAsType(source, R.id.pin_edit_text, "field 'pinEditText'", EditText.class);
    // The toggle is both a field and a click source. The found view is cast to ImageButton for the
    // field and is also kept in view2131231220 for unbind.
    view = Utils.findRequiredView(source, R.id.show_pin_check_button, "field 'showPinCheckButton' and method 'showPinCheckTapped'");
    target.showPinCheckButton = Utils.castView(view, R.id.show_pin_check_button, "field 'showPinCheckButton'", ImageButton.class);
    view2131231220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPinCheckTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_auth_button, "method 'transferAuthTapped'");
    view2131231282 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.transferAuthTapped();
      }
    });
  }

  @Override
  public void unbind() {
    TransferAuthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idEditText = null;
    target.pinEditText = null;
    target.showPinCheckButton = null;

    // view2131231220 and view2131231282 keep the toggle and the auth button reachable, so their
    // listeners can still be removed after target is cleared.
    view2131231220.setOnClickListener(null);
    view2131231220 = null;
    view2131231282.setOnClickListener(null);
    view2131231282 = null;
  }
}
