/*
 * Fills FlyerListFragment's seven view fields from an inflated layout and clears them again on
 * unbind. The fragment keeps the returned Unbinder and calls it in onDestroyView, after which its
 * view fields are null.
 */
package jp.syladex.sugitomo.presenter.fragment.flyer;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class FlyerListFragment_ViewBinding implements Unbinder {
  private FlyerListFragment target;

  public FlyerListFragment_ViewBinding(FlyerListFragment target, View source) {
    this.target = target;

    // Each field is looked up by its layout ID and cast to its declared type, so a missing or
    // mistyped view fails at bind time rather than later.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.flyer_list_webview, "field 'mWebView'", WebView.class);
    target.mFlyerListSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.flyer_swipe_refresh, "field 'mFlyerListSwipeRefresh'", SwipeRefreshLayout.class);
    target.mNoFavShopText = Utils.findRequiredViewAsType(source, R.id.flyer_list_no_favshop_txt, "field 'mNoFavShopText'", TextView.class);
    target.mLinkBtn = Utils.findRequiredViewAsType(source, R.id.flyer_list_link_btn, "field 'mLinkBtn'", ImageButton.class);
    target.mNoFlyerArea = Utils.findRequiredViewAsType(source, R.id.flyer_list_noflyer_are, "field 'mNoFlyerArea'", RelativeLayout.class);
    target.mLinkInfoText = Utils.findRequiredViewAsType(source, R.id.flyer_list_link_info_txt, "field 'mLinkInfoText'", TextView.class);
    target.mLinkBtnArea = Utils.findRequiredViewAsType(source, R.id.flyer_list_link_are, "field 'mLinkBtnArea'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FlyerListFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be released while the fragment instance
    // lives on; code touching them after unbind sees null.
    target.mWebView = null;
    target.mFlyerListSwipeRefresh = null;
    target.mNoFavShopText = null;
    target.mLinkBtn = null;
    target.mNoFlyerArea = null;
    target.mLinkInfoText = null;
    target.mLinkBtnArea = null;
  }
}
