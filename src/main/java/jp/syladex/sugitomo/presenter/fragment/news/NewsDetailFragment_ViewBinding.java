/*
 * Connects the nine view fields of NewsDetailFragment to their views by id in a given view, and
 * nulls all of them on unbind. The constructor fails through findRequiredViewAsType when an id is
 * missing or points to the wrong view type, so the layout must contain all nine views.
 */
package jp.syladex.sugitomo.presenter.fragment.news;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkImageView;

import jp.syladex.sugitomo.R;

public class NewsDetailFragment_ViewBinding implements Unbinder {
  private NewsDetailFragment target;

  public NewsDetailFragment_ViewBinding(NewsDetailFragment target, View source) {
    this.target = target;

    target.mNewSummary = Utils.findRequiredViewAsType(source, R.id.news_detail_summary, "field 'mNewSummary'", TextView.class);
    target.mNewTitle = Utils.findRequiredViewAsType(source, R.id.news_detail_title, "field 'mNewTitle'", TextView.class);
    target.mMoreBtn = Utils.findRequiredViewAsType(source, R.id.news_detail_more_icon, "field 'mMoreBtn'", ImageButton.class);
    target.mCouponIcon = Utils.findRequiredViewAsType(source, R.id.news_detail_coupon_icon, "field 'mCouponIcon'", ImageView.class);
    // mCouponBtn is declared as an ImageView, so the news_detail_coupon view must be an ImageView
    // or one of its subclasses.
    target.mCouponBtn = Utils.findRequiredViewAsType(source, R.id.news_detail_coupon, "field 'mCouponBtn'", ImageView.class);
    target.mLimitIcon = Utils.findRequiredViewAsType(source, R.id.news_detail_limit_icon, "field 'mLimitIcon'", ImageView.class);
    target.mNewIcon = Utils.findRequiredViewAsType(source, R.id.news_detail_new_icon, "field 'mNewIcon'", ImageView.class);
    target.mNewsImage = Utils.findRequiredViewAsType(source, R.id.news_detail_image, "field 'mNewsImage'", NetworkImageView.class);
    target.mNewsDate = Utils.findRequiredViewAsType(source, R.id.news_detail_date, "field 'mNewsDate'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsDetailFragment target = this.target;
    // target is nulled before the fields are cleared, so any later unbind call fails here instead
    // of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewSummary = null;
    target.mNewTitle = null;
    target.mMoreBtn = null;
    target.mCouponIcon = null;
    target.mCouponBtn = null;
    target.mLimitIcon = null;
    target.mNewIcon = null;
    target.mNewsImage = null;
    target.mNewsDate = null;
  }
}
