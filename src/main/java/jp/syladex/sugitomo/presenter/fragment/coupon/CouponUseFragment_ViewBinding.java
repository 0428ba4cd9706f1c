/*
 * Links the CouponUseFragment view fields to views in its inflated layout by id, and clears those
 * links again. The constructor looks up each of the thirteen ids under source as its declared
 * type. unbind sets the same fields to null. A null target marks an instance that is already
 * unbound.
 */
package jp.syladex.sugitomo.presenter.fragment.coupon;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkImageView;

import jp.syladex.sugitomo.R;

/**
 * クーポン使用画面のビューバインディング
 */

public class CouponUseFragment_ViewBinding implements Unbinder {
    private CouponUseFragment target;

    /**
     * Each lookup is required, so the layout passed as source must contain all thirteen ids with
     * matching view types, or binding fails.
     */
    public CouponUseFragment_ViewBinding(CouponUseFragment target, View source) {
        this.target = target;

        target.mCouponUseContent = Utils.findRequiredViewAsType(source, R.id.coupon_use_content, "field 'mCouponUseContent'", RelativeLayout.class);
        target.mCouponUseBtn = Utils.findRequiredViewAsType(source, R.id.coupon_use_use_btn, "field 'mCouponUseBtn'", ImageButton.class);
        target.mCouponUseBtnArea = Utils.findRequiredViewAsType(source, R.id.coupon_use_use_btn_area, "field 'mCouponUseBtnArea'", LinearLayout.class);
        target.mCouponUseImg = Utils.findRequiredViewAsType(source, R.id.coupon_use_image, "field 'mCouponUseImg'", NetworkImageView.class);
        target.mCouponUseTitle = Utils.findRequiredViewAsType(source, R.id.coupon_use_title, "field 'mCouponUseTitle'", TextView.class);
        target.mCouponUseTerm = Utils.findRequiredViewAsType(source, R.id.coupon_use_usage_period, "field 'mCouponUseTerm'", TextView.class);
        target.mCouponUseCpnCodeArea = Utils.findRequiredViewAsType(source, R.id.coupon_use_cpn_barcode_area, "field 'mCouponUseCpnCodeArea'", RelativeLayout.class);
        target.mCouponUseCpnCode = Utils.findRequiredViewAsType(source, R.id.coupon_use_cpn_code, "field 'mCouponUseCpnCode'", ImageView.class);
        target.mCouponUseCpnCodeText = Utils.findRequiredViewAsType(source, R.id.coupon_use_cpn_code_text, "field 'mCouponUseCpnCodeText'", TextView.class);
        target.mCouponUseCountDown = Utils.findRequiredViewAsType(source, R.id.coupon_use_countdown, "field 'mCouponUseCountDown'", TextView.class);
        target.mCouponUseImgArea = Utils.findRequiredViewAsType(source, R.id.coupon_use_image_area, "field 'mCouponUseImgArea'", RelativeLayout.class);
        target.mCouponUseEndBtn = Utils.findRequiredViewAsType(source, R.id.coupon_use_end_btn, "field 'mCouponUseEndBtn'", ImageButton.class);
        target.mCouponUseFinBtnArea = Utils.findRequiredViewAsType(source, R.id.coupon_use_finish_btn_area, "field 'mCouponUseFinBtnArea'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CouponUseFragment target = this.target;
        // A second unbind throws, so the fragment must call it exactly once for each bind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any later unbind call fails at the check
        // above.
        this.target = null;

        // After this, fragment code that runs later, such as timer callbacks, sees null views and
        // must not use them.
        target.mCouponUseContent = null;
        target.mCouponUseBtn = null;
        target.mCouponUseBtnArea = null;
        target.mCouponUseImg = null;
        target.mCouponUseTitle = null;
        target.mCouponUseTerm = null;
        target.mCouponUseCpnCodeArea = null;
        target.mCouponUseCpnCode = null;
        target.mCouponUseCpnCodeText = null;
        target.mCouponUseCountDown = null;
        target.mCouponUseImgArea = null;
        target.mCouponUseEndBtn = null;
        target.mCouponUseFinBtnArea = null;
    }
}
