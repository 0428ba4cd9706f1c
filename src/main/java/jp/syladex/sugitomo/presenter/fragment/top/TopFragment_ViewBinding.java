/*
 * Connects a TopFragment to the views of its inflated layout. The constructor looks up fifteen
 * views by resource id and stores each one in a field of the fragment. It then looks up seven
 * buttons and gives each a click listener that forwards the tap to a method on the fragment. Each
 * button is also kept in a field of this object so that unbind can later remove its listener.
 * Construction must come before unbind, and unbind may run only once; after it, the fragment's
 * view fields are null again.
 */
package jp.syladex.sugitomo.presenter.fragment.top;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class TopFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null and uses that null as its sign that the bindings
   * were already cleared.
   */
  private TopFragment target;

  /**
   * Holds the coupon button from the constructor until unbind detaches its listener; each of the
   * seven view fields below plays the same role for one button.
   */
  private View view2131231272;

  private View view2131231243;

  private View view2131231274;

  private View view2131231293;

  private View view2131231264;

  private View view2131231253;

  private View view2131231190;

  /**
   * source is the root of the fragment's inflated layout and every lookup searches under it. A
   * missing view, or one of the wrong class, makes the lookup throw with the quoted field or
   * method name in its message, so the layout must contain all of these ids.
   */
  public TopFragment_ViewBinding(final TopFragment target, View source) {
    this.target = target;

    View view;
    target.mFrgTopLayout = Utils.findRequiredViewAsType(source, R.id.frg_top_layout, "field 'mFrgTopLayout'", RelativeLayout.class);
    target.mBeforeMemberRegistLayout = Utils.findRequiredViewAsType(source, R.id.before_member_regist_layout, "field 'mBeforeMemberRegistLayout'", LinearLayout.class);
    target.mAfterMemberRegistLayout = Utils.findRequiredViewAsType(source, R.id.after_member_regist_layout, "field 'mAfterMemberRegistLayout'", RelativeLayout.class);
    target.mMyPoint = Utils.findRequiredViewAsType(source, R.id.my_point, "field 'mMyPoint'", TextView.class);
    target.mNewsBadgeIcon = Utils.findRequiredViewAsType(source, R.id.news_bagde_icon, "field 'mNewsBadgeIcon'", ImageView.class);
    target.mCouponBadgeIcon = Utils.findRequiredViewAsType(source, R.id.coupon_bagde_icon, "field 'mCouponBadgeIcon'", ImageView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.top_bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mBarcodeImg = Utils.findRequiredViewAsType(source, R.id.top_barcode_img, "field 'mBarcodeImg'", ImageView.class);
    target.mPointCardNoText = Utils.findRequiredViewAsType(source, R.id.point_card_no_text, "field 'mPointCardNoText'", TextView.class);
    target.mMemberCover = Utils.findRequiredViewAsType(source, R.id.top_member_regist_cover, "field 'mMemberCover'", RelativeLayout.class);
    target.mMemberProgress = Utils.findRequiredViewAsType(source, R.id.top_member_regist_progress_bar, "field 'mMemberProgress'", ProgressBar.class);
    target.mMiddleLayout = Utils.findRequiredViewAsType(source, R.id.middle_layout, "field 'mMiddleLayout'", RelativeLayout.class);
    target.mScrollInnerLayout = Utils.findRequiredViewAsType(source, R.id.scroll_inner_layout, "field 'mScrollInnerLayout'", LinearLayout.class);
    // LoopViewPager and ViewIndicator are not imported, so they resolve to classes in this same
    // package.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", LoopViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", ViewIndicator.class);
    // The local view is reused for every button, so it is copied into its own field right away,
    // before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.top_coupon_btn, "method 'topCouponBtnTapped'");
    view2131231272 = view;
    // DebouncingOnClickListener drops a tap that follows another one too closely, so a quick
    // double tap calls topCouponBtnTapped only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target here is the final constructor parameter captured by the listener, so it still
        // reaches the fragment after this.target is cleared; that is why unbind must also remove
        // each listener.
        target.topCouponBtnTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_news_btn, "method 'topNewsBtnTapped'");
    view2131231243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topNewsBtnTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_flyer_btn, "method 'topFlyerBtnTapped'");
    view2131231274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topFlyerBtnTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_search_shop_btn, "method 'topSearchShopBtnTapped'");
    view2131231293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topSearchShopBtnTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_gift_btn, "method 'topGiftBtnTapped'");
    view2131231264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topGiftBtnTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_medicine_btn, "method 'topMedicineBtnTapped'");
    view2131231253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topMedicineBtnTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_regist_btn, "method 'topMemberRegistBtnTapped'");
    view2131231190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topMemberRegistBtnTapped();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled first, so a second call fails fast with
    // IllegalStateException instead of clearing twice.
    TopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the old view tree, so those views are
    // not used after the view is gone.
    target.mFrgTopLayout = null;
    target.mBeforeMemberRegistLayout = null;
    target.mAfterMemberRegistLayout = null;
    target.mMyPoint = null;
    target.mNewsBadgeIcon = null;
    target.mCouponBadgeIcon = null;
    target.mBottomLayout = null;
    target.mBarcodeImg = null;
    target.mPointCardNoText = null;
    target.mMemberCover = null;
    target.mMemberProgress = null;
    target.mMiddleLayout = null;
    target.mScrollInnerLayout = null;
    target.mViewPager = null;
    target.mIndicator = null;

    // Each listener is removed before its field is cleared, because once the field is null the
    // button can no longer be reached.
    view2131231272.setOnClickListener(null);
    view2131231272 = null;
    view2131231243.setOnClickListener(null);
    view2131231243 = null;
    view2131231274.setOnClickListener(null);
    view2131231274 = null;
    view2131231293.setOnClickListener(null);
    view2131231293 = null;
    view2131231264.setOnClickListener(null);
    view2131231264 = null;
    view2131231253.setOnClickListener(null);
    view2131231253 = null;
    view2131231190.setOnClickListener(null);
    view2131231190 = null;
  }
}
