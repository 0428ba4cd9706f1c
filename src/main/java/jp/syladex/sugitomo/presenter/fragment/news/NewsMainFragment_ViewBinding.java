/*
 * Butter Knife binding for NewsMainFragment: the constructor finds the swipe refresh layout and
 * the recycler view in the inflated root by ID and assigns them to the fragment's fields, and
 * unbind sets both back to null.
 */
package jp.syladex.sugitomo.presenter.fragment.news;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class NewsMainFragment_ViewBinding implements Unbinder {
  private NewsMainFragment target;

  public NewsMainFragment_ViewBinding(NewsMainFragment target, View source) {
    this.target = target;

    target.mNewsListSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.news_main_swipe_refresh, "field 'mNewsListSwipeRefresh'", SwipeRefreshLayout.class);
    target.mNewsListRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_all_list_recycler_view, "field 'mNewsListRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewsMainFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewsListSwipeRefresh = null;
    target.mNewsListRecyclerView = null;
  }
}
