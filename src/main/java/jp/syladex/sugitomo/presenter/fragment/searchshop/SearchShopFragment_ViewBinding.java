/*
 * Binds SearchShopFragment's views with ButterKnife: the layout roots, the map area, the location
 * and keyword result lists, the scroll body, the around button, the failure message and the
 * keyword input row. The constructor writes each looked-up view straight into the fragment's
 * field, so those fields need package access and must keep the types given here. unbind drops the
 * target and nulls every field. A layout that lacks any of these ids fails when the binding is
 * created, not later when the field is first used.
 */
package jp.syladex.sugitomo.presenter.fragment.searchshop;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class SearchShopFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private SearchShopFragment target;

    public SearchShopFragment_ViewBinding(SearchShopFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is not of
        // the given type.
        target.mSearchShopTop = Utils.findRequiredViewAsType(source, R.id.search_shop_top, "field 'mSearchShopTop'", RelativeLayout.class);
        target.mSearchShopMapArea = Utils.findRequiredViewAsType(source, R.id.search_shop_map_area, "field 'mSearchShopMapArea'", FrameLayout.class);
        // Several field names differ from their ids (this list reads shop_list_recycler_view,
        // mScrollBody reads location_search_scrollBody), so layout changes must be checked against
        // the id.
        target.mLocationRecyclerView = Utils.findRequiredViewAsType(source, R.id.shop_list_recycler_view, "field 'mLocationRecyclerView'", RecyclerView.class);
        target.mScrollBody = Utils.findRequiredViewAsType(source, R.id.location_search_scrollBody, "field 'mScrollBody'", ScrollView.class);
        target.mKeywordRecyclerView = Utils.findRequiredViewAsType(source, R.id.keyword_shop_list_recycler_view, "field 'mKeywordRecyclerView'", RecyclerView.class);
        target.mSearchShopAroundBtn = Utils.findRequiredViewAsType(source, R.id.search_shop_around_btn, "field 'mSearchShopAroundBtn'", ImageButton.class);
        target.mSearchShopFailure = Utils.findRequiredViewAsType(source, R.id.search_shop_failure_message, "field 'mSearchShopFailure'", TextView.class);
        target.mKeywordResult = Utils.findRequiredViewAsType(source, R.id.keyword_search_result, "field 'mKeywordResult'", RelativeLayout.class);
        target.mSearchShopInputKeywordArea = Utils.findRequiredViewAsType(source, R.id.search_shop_input_keyword_area, "field 'mSearchShopInputKeywordArea'", RelativeLayout.class);
        // The keyword input is an EditText and its cancel control a plain Button; changing either
        // widget class in the layout needs the class here changed too.
        target.mSearchShopInput = Utils.findRequiredViewAsType(source, R.id.search_shop_input, "field 'mSearchShopInput'", EditText.class);
        target.mSearchShopListKeywordCancelButton = Utils.findRequiredViewAsType(source, R.id.search_shop_input_keyword_cancel_button, "field 'mSearchShopListKeywordCancelButton'", Button.class);
    }

    @Override
    public void unbind() {
        SearchShopFragment target = this.target;
        // Unbinding twice throws; the target is cleared before the fields so later calls fail
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once this runs, the fragment holds null for all these views, so its code must not use
        // them after unbinding.
        target.mSearchShopTop = null;
        target.mSearchShopMapArea = null;
        target.mLocationRecyclerView = null;
        target.mScrollBody = null;
        target.mKeywordRecyclerView = null;
        target.mSearchShopAroundBtn = null;
        target.mSearchShopFailure = null;
        target.mKeywordResult = null;
        target.mSearchShopInputKeywordArea = null;
        target.mSearchShopInput = null;
        target.mSearchShopListKeywordCancelButton = null;
    }
}
