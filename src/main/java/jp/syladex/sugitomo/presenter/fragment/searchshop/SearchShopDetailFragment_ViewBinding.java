/*
 * Fills the fragment's four @BindView fields from the inflated view and clears them again. The
 * constructor looks up each id and casts it to the field's type, failing when a required view is
 * missing, and unbind nulls every field. The target reference is dropped on unbind, so a second
 * unbind throws IllegalStateException.
 */
package jp.syladex.sugitomo.presenter.fragment.searchshop;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class SearchShopDetailFragment_ViewBinding implements Unbinder {
    private SearchShopDetailFragment target;

    public SearchShopDetailFragment_ViewBinding(SearchShopDetailFragment target, View source) {
        this.target = target;

        target.mSearchShopDetailTop = Utils.findRequiredViewAsType(source, R.id.search_shop_detail_top, "field 'mSearchShopDetailTop'", RelativeLayout.class);
        target.mSearchShopDetailNoDataMessage = Utils.findRequiredViewAsType(source, R.id.search_shop_detail_no_data_message, "field 'mSearchShopDetailNoDataMessage'", TextView.class);
        target.mSearchShopMapArea = Utils.findRequiredViewAsType(source, R.id.search_shop_detail_img_map_box, "field 'mSearchShopMapArea'", FrameLayout.class);
        target.mSearchShopDetailNoMapImg = Utils.findRequiredViewAsType(source, R.id.search_shop_detail_no_map_img, "field 'mSearchShopDetailNoMapImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchShopDetailFragment target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchShopDetailTop = null;
        target.mSearchShopDetailNoDataMessage = null;
        target.mSearchShopMapArea = null;
        target.mSearchShopDetailNoMapImg = null;

    }
}
