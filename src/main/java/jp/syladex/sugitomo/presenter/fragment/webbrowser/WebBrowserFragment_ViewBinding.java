/*
 * Fills the fragment's WebView, footer and five button fields by view id from the given root view,
 * and clears them all on unbind. Each lookup is required, so a missing view or wrong type fails
 * with an exception naming the field. Holding the target until unbind lets a second unbind be
 * detected and rejected.
 */
package jp.syladex.sugitomo.presenter.fragment.webbrowser;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class WebBrowserFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which marks the bindings as cleared.
   */
  private WebBrowserFragment target;

  public WebBrowserFragment_ViewBinding(WebBrowserFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", LinearLayout.class);
    target.ib1 = Utils.findRequiredViewAsType(source, R.id.footer_back_button, "field 'ib1'", ImageButton.class);
    target.ib2 = Utils.findRequiredViewAsType(source, R.id.footer_next_button, "field 'ib2'", ImageButton.class);
    target.ib3 = Utils.findRequiredViewAsType(source, R.id.footer_reload_button, "field 'ib3'", ImageButton.class);
    target.ib4 = Utils.findRequiredViewAsType(source, R.id.footer_browser_button, "field 'ib4'", ImageButton.class);
    target.ib5 = Utils.findRequiredViewAsType(source, R.id.footer_finish_button, "field 'ib5'", ImageButton.class);
  }

  @Override
  public void unbind() {
    WebBrowserFragment target = this.target;
    // A second unbind throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mFooter = null;
    target.ib1 = null;
    target.ib2 = null;
    target.ib3 = null;
    target.ib4 = null;
    target.ib5 = null;
  }
}
