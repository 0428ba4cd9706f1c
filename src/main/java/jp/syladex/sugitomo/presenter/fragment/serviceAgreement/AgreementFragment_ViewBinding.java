/*
 * Finds the web view and footer button by id in the inflated layout and assigns them to the
 * fragment's fields, failing if either is missing or of the wrong type. unbind clears both fields
 * and throws if it is called a second time.
 */
package jp.syladex.sugitomo.presenter.fragment.serviceAgreement;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class AgreementFragment_ViewBinding implements Unbinder {
	private AgreementFragment target;

	public AgreementFragment_ViewBinding(AgreementFragment target, View source) {
		this.target = target;

		target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
		target.mFooterButton = Utils.findRequiredViewAsType(source, R.id.footer_button, "field 'mFooterButton'", ImageButton.class);
	}

	@Override
	public void unbind() {
		AgreementFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mWebView = null;
		target.mFooterButton = null;
	}
}
