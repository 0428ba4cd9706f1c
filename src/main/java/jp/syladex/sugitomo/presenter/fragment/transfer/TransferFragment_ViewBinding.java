/*
 * ButterKnife binding for the PIN request screen: it assigns the layout field of the fragment,
 * throwing if the view is missing or has the wrong type, and routes clicks on the request button
 * to requestPinTapped through a debouncing listener. unbind clears the field and the listener, and
 * a second call throws because the target reference is already null.
 */
package jp.syladex.sugitomo.presenter.fragment.transfer;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class TransferFragment_ViewBinding implements Unbinder {

    private TransferFragment target;

    private View requestPinButton;

    public TransferFragment_ViewBinding(final TransferFragment target, View source) {
        this.target = target;

        View view;
        target.mTransferLayout = Utils.findRequiredViewAsType(source, R.id.transfer_layout, "field 'mTransferLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.request_pin_button, "method 'requestPinTapped'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.requestPinTapped();
            }
        });
        requestPinButton = view;
    }

    @Override
    public void unbind() {
        TransferFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears the field on the fragment so it no longer holds a view from the destroyed layout.
        target.mTransferLayout = null;

        requestPinButton.setOnClickListener(null);
        requestPinButton = null;
    }
}
