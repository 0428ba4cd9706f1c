/*
 * Connects FavoriteStoreListFragment's view fields to views in an inflated layout. The constructor
 * looks each one up by ID and stores it on the target, and unbind nulls the same fields. The
 * instance holds the target until unbind, which can succeed only once.
 */
package jp.syladex.sugitomo.presenter.fragment.favoritestore;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.presenter.views.SortableListView;

public class FavoriteStoreListFragment_ViewBinding implements Unbinder {
  private FavoriteStoreListFragment target;

  public FavoriteStoreListFragment_ViewBinding(FavoriteStoreListFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view or one of another type fails here instead of
    // leaving the field null.
    target.mSortableListView = Utils.findRequiredViewAsType(source, R.id.favorite_store_list_view, "field 'mSortableListView'", SortableListView.class);
    target.mFavoriteStoreEdit = Utils.findRequiredViewAsType(source, R.id.favorite_store_edit, "field 'mFavoriteStoreEdit'", ImageButton.class);
    target.mSearchFavoriteStore = Utils.findRequiredViewAsType(source, R.id.search_favorite_store, "field 'mSearchFavoriteStore'", ImageButton.class);
    // Bound as a plain View, with no type check.
    target.mCoverFavoriteStoreRegisterButtonArea = Utils.findRequiredView(source, R.id.cover_favorite_store_register_button_area, "field 'mCoverFavoriteStoreRegisterButtonArea'");
    target.mNoFavoriteStore = Utils.findRequiredViewAsType(source, R.id.no_favorite_store, "field 'mNoFavoriteStore'", TextView.class);
  }

  @Override
  public void unbind() {
    FavoriteStoreListFragment target = this.target;
    // A second unbind throws; the target reference is cleared before its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSortableListView = null;
    target.mFavoriteStoreEdit = null;
    target.mSearchFavoriteStore = null;
    target.mCoverFavoriteStoreRegisterButtonArea = null;
    target.mNoFavoriteStore = null;
  }
}
