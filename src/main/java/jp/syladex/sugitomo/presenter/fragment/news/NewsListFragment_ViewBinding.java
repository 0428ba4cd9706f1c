/*
 * Binds the four NewsListFragment view fields from the inflated layout and nulls them again on
 * unbind; onCreateView obtains it through ButterKnife.bind.
 */
package jp.syladex.sugitomo.presenter.fragment.news;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class NewsListFragment_ViewBinding implements Unbinder {
	private NewsListFragment target;

	public NewsListFragment_ViewBinding(NewsListFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType fails if a view id is missing or has a different type.
		target.mNewsListProgressBar = Utils.findRequiredViewAsType(source, R.id.news_list_progress_bar, "field 'mNewsListProgressBar'", ProgressBar.class);
		target.mNewsListRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_list_recycler_view, "field 'mNewsListRecyclerView'", RecyclerView.class);
		target.mNewsListSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.news_swipe_refresh, "field 'mNewsListSwipeRefresh'", SwipeRefreshLayout.class);
		target.mNoNewsMsg = Utils.findRequiredViewAsType(source, R.id.news_list_msg, "field 'mNoNewsMsg'", TextView.class);
	}

	@Override
	public void unbind() {
		NewsListFragment target = this.target;
		// A second unbind throws, because the target reference is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mNewsListProgressBar = null;
		target.mNewsListRecyclerView = null;
		target.mNewsListSwipeRefresh = null;
		target.mNoNewsMsg = null;
	}
}
