/*
 * Binds a list of news entities into a two-column grid. onBindViewHolder sizes each image from the
 * screen width and density, picks the full image or the thumbnail by position, loads it through a
 * Volley NetworkImageView, and sets the title and the NEW icon. The list passed in is kept by
 * reference, so changes the caller makes to it appear after a notify call.
 */
package jp.syladex.sugitomo.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.listener.NewsRecyclerEventListener;
import jp.syladex.sugitomo.business.usecases.NewsUseCase;
import jp.syladex.sugitomo.business.volley.VolleyImageLoader;

/**
 * お知らせ一覧（2列のグリッド）のRecyclerViewのAdapter
 *
 * 先頭のお知らせは画面幅いっぱいの大きな画像、それ以外は半分の幅で表示する。
 * notifyItemChanged(position, payload) で呼ばれた場合は既読状態（NEWアイコン）だけを更新する。
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {

    /**
     * 画像の縦横比（ニュースメイン画面の画像と同じ 198:126）
     */
    private static final double IMAGE_RATIO = 126.0 / 198.0;
    /**
     * 項目の周りの余白(dp)
     */
    private static final int ITEM_MARGIN = 4;

    private Context mContext;
    private List<NewsEntity> mNewsList;
    /**
     * Screen width in pixels; item widths are derived from it, not from the RecyclerView's own
     * width.
     */
    private int mDispWidth;
    private float mDensity;
    private NewsRecyclerEventListener mListener;
    private VolleyImageLoader mImageLoader;

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        NetworkImageView newsImage;
        ImageView newIconImg;
        TextView titleTxt;

        ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.news_list_item_layout);
            newsImage = itemView.findViewById(R.id.news_list_item_img);
            newIconImg = itemView.findViewById(R.id.news_list_item_new_img);
            titleTxt = itemView.findViewById(R.id.news_list_item_title_txt);
        }
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param newsList 表示するお知らせ（参照を保持する）
     * @param dispWidth 画面の幅(px)
     * @param density 画面密度
     * @param listener お知らせのタップを受け取るリスナー
     */
    public NewsListAdapter(Context context, List<NewsEntity> newsList, int dispWidth, float density, NewsRecyclerEventListener listener) {
        this.mContext = context;
        this.mNewsList = newsList;
        this.mDispWidth = dispWidth;
        this.mDensity = density;
        this.mListener = listener;
        mImageLoader = new VolleyImageLoader(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_news_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // 既読状態の変更通知の場合はNEWアイコンだけを更新する
        if (!payloads.isEmpty() && payloads.get(0) instanceof NewsEntity) {
            // Uses the entity from the payload, not the list entry, and leaves the image, its size
            // and the title as they were.
            setNewIcon(holder, (NewsEntity) payloads.get(0));
            return;
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Guards against a position past the end of the held list, which can occur if the list
        // changes size before a notify.
        if (mNewsList == null || mNewsList.size() <= position) {
            return;
        }
        NewsEntity newsEntity = mNewsList.get(position);
        // Example with density 3.0 and a 1080 px screen: the margin is 12 px, so the first item is
        // 1080 wide with a 1056 by 672 image, and other items are 540 wide with a 516 by 328
        // image, the fractional height being truncated.
        int margin = (int) (ITEM_MARGIN * mDensity);

        // 先頭は画面幅いっぱい、それ以外は半分の幅
        int itemWidth = position == 0 ? mDispWidth : mDispWidth / 2;
        int imageWidth = itemWidth - margin * 2;
        ViewGroup.LayoutParams imageParams = holder.newsImage.getLayoutParams();
        imageParams.width = imageWidth;
        imageParams.height = (int) (imageWidth * IMAGE_RATIO);
        holder.newsImage.setLayoutParams(imageParams);

        ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams) holder.itemLayout.getLayoutParams();
        itemParams.setMargins(margin, margin, margin, margin);
        holder.itemLayout.setLayoutParams(itemParams);

        // 先頭は大きな画像、それ以外はサムネイル
        int noImage = position == 0 ? R.drawable.news_noimage_l : R.drawable.news_noimage_s;
        // The file name is appended to the host string with no separator added, so it has to begin
        // with "/" to form a valid path.
        String fileName = position == 0 ? newsEntity.getNewsFilename() : newsEntity.getNewsThumbfileName();
        // The same placeholder, large or small to match the chosen image, is shown while loading
        // and on error.
        holder.newsImage.setDefaultImageResId(noImage);
        holder.newsImage.setErrorImageResId(noImage);
        holder.newsImage.setImageUrl("https://contents-host.example" + fileName, mImageLoader);

        holder.titleTxt.setText(newsEntity.getTitle());
        setNewIcon(holder, newsEntity);

        holder.itemView.setOnClickListener(view -> {
            // The position is read at tap time, not captured at bind time, because items can move
            // without being rebound; NO_POSITION and out-of-range values are ignored.
            int clickedPosition = holder.getAdapterPosition();
            if (clickedPosition != RecyclerView.NO_POSITION && clickedPosition < mNewsList.size()) {
                mListener.onClick(clickedPosition, mNewsList.get(clickedPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNewsList != null ? mNewsList.size() : 0;
    }

    /**
     * 【概要】 未読で新しいお知らせの場合はNEWアイコンを表示する
     */
    private void setNewIcon(ViewHolder holder, NewsEntity newsEntity) {
        if (new NewsUseCase().isShowNewIcon(newsEntity)) {
            holder.newIconImg.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the title does not shift when the read state
            // changes.
            holder.newIconImg.setVisibility(View.INVISIBLE);
        }
    }
}
