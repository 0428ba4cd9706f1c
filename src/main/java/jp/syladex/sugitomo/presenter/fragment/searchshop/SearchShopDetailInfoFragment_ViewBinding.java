/*
 * Binds SearchShopDetailInfoFragment's views with ButterKnife. The constructor looks up each id in
 * the source view and writes it straight into the matching fragment field, and unbind sets every
 * one of those fields back to null. Because this class assigns the fields directly, they cannot be
 * private and must keep the types given here.
 */
package jp.syladex.sugitomo.presenter.fragment.searchshop;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class SearchShopDetailInfoFragment_ViewBinding implements Unbinder {
    /**
     * Held from construction until the first unbind; null marks the binding as released.
     */
    private SearchShopDetailInfoFragment target;

    public SearchShopDetailInfoFragment_ViewBinding(SearchShopDetailInfoFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is not of
        // the given type.
        target.mSearchShopDetailTitle = Utils.findRequiredViewAsType(source, R.id.search_shop_detail_title, "field 'mSearchShopDetailTitle'", TextView.class);
        target.mSearchShopDetailTitleRubi = Utils.findRequiredViewAsType(source, R.id.search_shop_detail_title_rubi, "field 'mSearchShopDetailTitleRubi'", TextView.class);
        target.mSearchShopDetailAddress = Utils.findRequiredViewAsType(source, R.id.search_shop_detail_address, "field 'mSearchShopDetailAddress'", TextView.class);
        target.mSearchShopDetailTell = Utils.findRequiredViewAsType(source, R.id.search_shop_detail_tell, "field 'mSearchShopDetailTell'", TextView.class);
        target.mSearchShopDetailBtnRoot = Utils.findRequiredViewAsType(source, R.id.search_shop_detail_btn_root, "field 'mSearchShopDetailBtnRoot'", ImageButton.class);
        target.mSearchShopDetailBtnTell = Utils.findRequiredViewAsType(source, R.id.search_shop_detail_btn_tell, "field 'mSearchShopDetailBtnTell'", ImageButton.class);
        // The field is mSearchShopDetailBtnAddFavor but the id is search_shop_detail_btn_ad_favor,
        // so layout changes must match the id as written here.
        target.mSearchShopDetailBtnAddFavor = Utils.findRequiredViewAsType(source, R.id.search_shop_detail_btn_ad_favor, "field 'mSearchShopDetailBtnAddFavor'", ImageButton.class);
    }

    @Override
    public void unbind() {
        SearchShopDetailInfoFragment target = this.target;
        // Unbinding twice throws; the target is cleared before the fields so later calls fail
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here the fragment holds no reference to these views, so its code must not read
        // these fields after unbinding.
        target.mSearchShopDetailTitle = null;
        target.mSearchShopDetailTitleRubi = null;
        target.mSearchShopDetailAddress = null;
        target.mSearchShopDetailTell = null;
        target.mSearchShopDetailBtnRoot = null;
        target.mSearchShopDetailBtnTell = null;
        target.mSearchShopDetailBtnAddFavor = null;
    }
}
