/*
 * ButterKnife binding for the confirm screen: it finds the two buttons in the inflated view and
 * routes their clicks to newUseTapped and transferTapped through debouncing listeners, which drop
 * repeated clicks in quick succession. findRequiredView throws if either id is missing from the
 * layout. unbind removes both listeners and clears the references, and a second call throws
 * because the target is already null.
 */
package jp.syladex.sugitomo.presenter.fragment.transfer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class TransferConfirmFragment_ViewBinding implements Unbinder {

    private TransferConfirmFragment target;

    private View newUseButton;
    private View transferButton;

    public TransferConfirmFragment_ViewBinding(final TransferConfirmFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.new_use_button, "method 'newUseTapped'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.newUseTapped();
            }
        });
        newUseButton = view;
        view = Utils.findRequiredView(source, R.id.transfer_button, "method 'transferTapped'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.transferTapped();
            }
        });
        transferButton = view;
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        newUseButton.setOnClickListener(null);
        newUseButton = null;
        transferButton.setOnClickListener(null);
        transferButton = null;
    }
}
