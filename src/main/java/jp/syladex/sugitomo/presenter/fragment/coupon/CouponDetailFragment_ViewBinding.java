/*
 * Binds the coupon detail screen's views into a CouponDetailFragment under ButterKnife's Unbinder
 * contract. The constructor looks up each view id in the given root and assigns it to the matching
 * package-visible field, then resolves one string resource; unbind nulls the view fields again.
 * The root must already be inflated from a layout that holds every id, because each lookup is
 * required. Construct one binding per inflated view and call unbind exactly once when that view is
 * destroyed.
 */
package jp.syladex.sugitomo.presenter.fragment.coupon;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkImageView;

import jp.syladex.sugitomo.R;

/**
 * クーポン詳細画面フラグメントのビューバインディング
 */
public class CouponDetailFragment_ViewBinding implements Unbinder {
    /****************************************************************************************
     *  Instance Field
     ****************************************************************************************/
    private CouponDetailFragment target;
    /****************************************************************************************
     *  instance Method
     ****************************************************************************************/

    public CouponDetailFragment_ViewBinding(CouponDetailFragment target, View source) {
        // Kept so unbind can reach the fragment later and can tell whether it has already run.
        this.target = target;

        // Each lookup throws when the id is absent from source or its view is not of the given
        // class; the quoted text names the field in that error message.
        target.mCouponDetailScroll = Utils.findRequiredViewAsType(source, R.id.coupon_detail_scroll, "field 'mCouponDetailScroll'", ScrollView.class);
        target.mTab1Content = Utils.findRequiredViewAsType(source, R.id.coupon_detail_tab01_content, "field 'mTab1Content'", RelativeLayout.class);
        target.mTab2Content = Utils.findRequiredViewAsType(source, R.id.coupon_detail_tab02_content, "field 'mTab2Content'", RelativeLayout.class);
        target.mTab3Content = Utils.findRequiredViewAsType(source, R.id.coupon_detail_tab03_content, "field 'mTab3Content'", RelativeLayout.class);
        // Tab buttons and content layouts pair by number: fields 1 to 3 take ids tab1 to tab3 and
        // tab01 to tab03.
        target.mTab1Btn = Utils.findRequiredViewAsType(source, R.id.coupon_detail_content_tab1, "field 'mTab1Btn'", ImageButton.class);
        target.mTab2Btn = Utils.findRequiredViewAsType(source, R.id.coupon_detail_content_tab2, "field 'mTab2Btn'", ImageButton.class);
        target.mTab3Btn = Utils.findRequiredViewAsType(source, R.id.coupon_detail_content_tab3, "field 'mTab3Btn'", ImageButton.class);
        target.mNewIcon = Utils.findRequiredViewAsType(source, R.id.coupon_detail_new_badge, "field 'mNewIcon'", ImageView.class);
        // NetworkImageView is the Volley view that displays an image fetched from a URL.
        target.mCouponImg = Utils.findRequiredViewAsType(source, R.id.coupon_detail_image, "field 'mCouponImg'", NetworkImageView.class);
        target.mCouponTitle = Utils.findRequiredViewAsType(source, R.id.coupon_detail_tab01_title, "field 'mCouponTitle'", TextView.class);
        target.mCouponDate = Utils.findRequiredViewAsType(source, R.id.coupon_detail_tab01_usage_period, "field 'mCouponDate'", TextView.class);
        target.mStoreLimitIcon = Utils.findRequiredViewAsType(source, R.id.coupon_detail_store_limited_icon, "field 'mStoreLimitIcon'", ImageView.class);
        target.mShopMoreBtn = Utils.findRequiredViewAsType(source, R.id.coupon_detail_shop_more_btn, "field 'mShopMoreBtn'", ImageButton.class);
        target.mCouponExplanation = Utils.findRequiredViewAsType(source, R.id.coupon_detail_tab02_explanation, "field 'mCouponExplanation'", TextView.class);
        target.mCouponMoreBtn = Utils.findRequiredViewAsType(source, R.id.coupon_detail_tab02_more_btn, "field 'mCouponMoreBtn'", ImageButton.class);
        target.mCouponUseExplanation = Utils.findRequiredViewAsType(source, R.id.coupon_detail_tab03_explanation, "field 'mCouponUseExplanation'", TextView.class);
        target.mCouponId = Utils.findRequiredViewAsType(source, R.id.coupon_detail_tab03_coupon_id, "field 'mCouponId'", TextView.class);
        // mUseBtn and mCouponImageArea are bound like the rest; every field set here has a
        // matching null in unbind.
        target.mUseBtn = Utils.findRequiredViewAsType(source, R.id.coupon_detail_use_btn, "field 'mUseBtn'", ImageButton.class);
        target.mCouponImageArea = Utils.findRequiredViewAsType(source, R.id.coupon_detail_image_area, "field 'mCouponImageArea'", RelativeLayout.class);

        // The root view's context resolves a string resource; mCouponIdText is plain text rather
        // than a view, so unbind does not clear it.
        Context context = source.getContext();
        target.mCouponIdText = context.getResources().getString(R.string.coupon_use_coupon_id);
    }

    @Override
    public void unbind() {
        CouponDetailFragment target = this.target;
        // A second unbind throws IllegalStateException; target is cleared first so the binding
        // drops its reference to the fragment before the fields are nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls each view field set in the constructor, in the same order, so the fragment holds
        // no views of the destroyed hierarchy.
        target.mCouponDetailScroll = null;
        target.mTab1Content = null;
        target.mTab2Content = null;
        target.mTab3Content = null;
        target.mTab1Btn = null;
        target.mTab2Btn = null;
        target.mTab3Btn = null;
        target.mNewIcon = null;
        target.mCouponImg = null;
        target.mCouponTitle = null;
        target.mCouponDate = null;
        target.mStoreLimitIcon = null;
        target.mShopMoreBtn = null;
        target.mCouponExplanation = null;
        target.mCouponMoreBtn = null;
        target.mCouponUseExplanation = null;
        target.mCouponId = null;
        target.mUseBtn = null;
        target.mCouponImageArea = null;
    }
}
