/*
 * Holds the views of one horizontal news card, looked up once when the row is inflated, so
 * NewsHorizontalListAdapter can resize, fill and toggle them on each bind.
 */
package jp.syladex.sugitomo.presenter.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.syladex.sugitomo.R;

class NewsHorizontalViewHolder extends RecyclerView.ViewHolder {

    ImageView networkImageView;
    /**
     * imageParentLayout and clickLayout get the scaled image size on each bind, and clickLayout
     * takes taps; baseLayout's params are cast to margin params to set its left margin.
     */
    FrameLayout imageParentLayout, clickLayout, baseLayout;
    ImageView newIconImg;
    TextView noImageTxt, titleTxt;

    NewsHorizontalViewHolder(View itemView) {
        super(itemView);
        networkImageView = itemView.findViewById(R.id.news_archive_item_img);
        newIconImg = itemView.findViewById(R.id.news_archive_item_new_img);
        titleTxt = itemView.findViewById(R.id.news_archive_item_title_txt);
        clickLayout = itemView.findViewById(R.id.news_archive_item_click_layout);
        imageParentLayout = itemView.findViewById(R.id.news_archive_item_layout);
        baseLayout = itemView.findViewById(R.id.news_archive_item_base_layout);
        noImageTxt = itemView.findViewById(R.id.news_archive_no_image_text);
    }
}
