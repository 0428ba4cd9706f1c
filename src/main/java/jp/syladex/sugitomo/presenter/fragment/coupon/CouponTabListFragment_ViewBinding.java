/*
 * Binds the fragment's pager, tab layout and sort spinner by view id from the inflated layout, and
 * unbinding sets them back to null.
 */
package jp.syladex.sugitomo.presenter.fragment.coupon;

import android.view.View;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import jp.syladex.sugitomo.R;

public class CouponTabListFragment_ViewBinding implements Unbinder {
  private CouponTabListFragment target;

  public CouponTabListFragment_ViewBinding(CouponTabListFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.coupon_view_pager, "field 'pager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.coupon_tabs, "field 'tab'", TabLayout.class);
    target.sortSpinner = Utils.findRequiredViewAsType(source, R.id.coupon_sort_spinner, "field 'sortSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    CouponTabListFragment target = this.target;
    // Unbinding twice throws, because the first call clears the target reference, so each bind
    // allows exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tab = null;
    target.sortSpinner = null;
  }
}
