/*
 * Connects a LicenseFragment to its layout. The constructor looks up the WebView by id and stores
 * it in the fragment's mWebview, and unbind clears that field again.
 */
package jp.syladex.sugitomo.presenter.fragment.setting;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class LicenseFragment_ViewBinding implements Unbinder {
  private LicenseFragment target;

  public LicenseFragment_ViewBinding(LicenseFragment target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    LicenseFragment target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
  }
}
