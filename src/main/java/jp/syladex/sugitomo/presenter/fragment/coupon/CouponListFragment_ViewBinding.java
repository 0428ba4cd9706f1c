/*
 * Binds the coupon list screen's five views into a CouponListFragment and nulls them again on
 * unbind, following ButterKnife's Unbinder contract. Each lookup is required, so the inflated
 * layout must contain every id with the stated view type.
 */
package jp.syladex.sugitomo.presenter.fragment.coupon;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

/**
 * クーポンリスト画面フラグメントのビューバインディング
 */
public class CouponListFragment_ViewBinding implements Unbinder {

    /****************************************************************************************
     *  Instance Field
     ****************************************************************************************/
    private CouponListFragment target;

    /****************************************************************************************
     *  instance Method
     ****************************************************************************************/

    public CouponListFragment_ViewBinding(CouponListFragment target, View source) {
        // Holding target lets unbind reach the fields; it becomes null once unbind has run.
        this.target = target;

        // A missing id or a view of another class makes the lookup throw, naming the field from
        // the quoted text.
        target.mCouponListProgressBar = Utils.findRequiredViewAsType(source, R.id.coupon_list_progress_bar, "field 'mCouponListProgressBar'", ProgressBar.class);
        target.mCouponListRecyclerView = Utils.findRequiredViewAsType(source, R.id.coupon_list_recycler_view, "field 'mCouponListRecyclerView'", RecyclerView.class);
        target.mCouponListSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.coupon_swipe_refresh, "field 'mCouponListSwipeRefresh'", SwipeRefreshLayout.class);
        target.mNoCouponMsg = Utils.findRequiredViewAsType(source, R.id.coupon_list_msg, "field 'mNoCouponMsg'", TextView.class);
        target.mView = Utils.findRequiredViewAsType(source, R.id.coupon_list, "field 'mView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CouponListFragment target = this.target;
        // Calling unbind twice throws IllegalStateException rather than doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The same five fields set in the constructor are cleared so no view of the destroyed
        // hierarchy stays reachable.
        target.mCouponListProgressBar = null;
        target.mCouponListRecyclerView = null;
        target.mCouponListSwipeRefresh = null;
        target.mNoCouponMsg = null;
        target.mView = null;
    }
}
