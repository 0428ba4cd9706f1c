/*
 * Binds news entities to cards in a horizontally scrolling RecyclerView. Each card is sized from a
 * base size multiplied by a caller-given scale, and its image is loaded over the network with
 * Volley. The list, scale and click listener come from the constructor, and setNewsList swaps the
 * list later. Binding clears the old image, resizes three nested layouts, and sets the margin and
 * the new icon. It then cancels any earlier image request stored in the image view's tag and
 * starts a new one, whose listener chooses between the image and a text fallback.
 */
package jp.syladex.sugitomo.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.listener.NewsListEventListener;
import jp.syladex.sugitomo.business.usecases.NewsUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.business.volley.VolleyImageLoader;
import jp.syladex.sugitomo.data.Setting;

/**
 * 横スクロールのニュース一覧のRecyclerViewのAdapter
 */
public class NewsHorizontalListAdapter  extends RecyclerView.Adapter<NewsHorizontalViewHolder> {

    private List<NewsEntity> mNewsList;
    private Context mContext;
    private VolleyImageLoader mImageLoader;
    //画面サイズに応じた倍率
    private float mScale;
    //ニュース一覧のクリックイベントのリスナー
    private NewsListEventListener mListener;
    /**
     * Base card size before scaling; with a scale of 1.5 a card becomes (int)(198 × 1.5) = 297 by
     * (int)(126 × 1.5) = 189.
     */
    double IMAGE_WIDTH = 198, IMAGE_HEIGHT = 126;

    public NewsHorizontalListAdapter(Context context,float scale,List<NewsEntity> newsEntityList,NewsListEventListener listener){
        this.mContext = context;
        this.mNewsList = newsEntityList;
        this.mScale = scale;
        this.mListener = listener;
        mImageLoader = new VolleyImageLoader(this.mContext);
    }
    @Override
    public NewsHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsHorizontalViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.view_news_main_item, parent, false));
    }



    @Override
    public void onBindViewHolder(NewsHorizontalViewHolder holder, int position) {

        LogUtil.debugLog("ニュース一覧　NewsHorizontalListAdapter onBindViewHolder " + position);

        // Returns without binding on a null list or an out-of-range position.
        if(mNewsList == null || mNewsList.size() <= position) {return;}

        if(mNewsList.get(position) != null) {
            //表示画像のクリア
            holder.networkImageView.setImageDrawable(null);
            setDisplayItem(holder,mNewsList.get(position),position);
        }
    }

    @Override
    public int getItemCount() {
        return mNewsList != null ? mNewsList.size() : 0;
    }

    public void setNewsList(List<NewsEntity> newsList){
        this.mNewsList = newsList;
    }

    private void setDisplayItem(final NewsHorizontalViewHolder viewHolder, final NewsEntity newsEntity,int position) {
        //端末の大きさで倍率を決める
        LogUtil.debugLog("ニュース一覧　NewsHorizontalListAdapter setDisplayItem " + position);
        int imageW = (int)(IMAGE_WIDTH * this.mScale);
        int imageH = (int)(IMAGE_HEIGHT * this.mScale);

        //画像の幅、高さの設定
        ViewGroup.LayoutParams layoutParams = viewHolder.networkImageView.getLayoutParams();
        layoutParams.width = imageW;
        layoutParams.height = imageH;
        viewHolder.networkImageView.setLayoutParams(layoutParams);

        layoutParams = viewHolder.imageParentLayout.getLayoutParams();
        layoutParams.width = imageW;
        layoutParams.height = imageH;
        viewHolder.imageParentLayout.setLayoutParams(layoutParams);

        layoutParams = viewHolder.clickLayout.getLayoutParams();
        layoutParams.width = imageW;
        layoutParams.height = imageH;
        viewHolder.clickLayout.setLayoutParams(layoutParams);

        //最初のニュースは左マージンを広く設定
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)viewHolder.baseLayout.getLayoutParams();
        // With a scale of 1.5 the first card gets a left margin of (int)(24 × 1.5) = 36 and every
        // later card 30, so the row starts with a wider gap.
        if(position==0){
            marginLayoutParams.leftMargin = (int)(24 * this.mScale);
        } else {
            marginLayoutParams.leftMargin = (int)(20 * this.mScale);
        }

        //新しいニュースの場合は、NEW画像を表示
        if(new NewsUseCase().isShowNewIcon(newsEntity)){
            viewHolder.newIconImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newIconImg.setVisibility(View.INVISIBLE);
        }

        //WEBから画像を取得して表示
        String url = Setting.getContentsUrl() + newsEntity.getNewsFilename();

        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                // Volley calls this once right away, with a null bitmap when the image is not
                // cached, and again when the download finishes. So the text fallback can show
                // briefly before the image replaces it and hides the title and the no-image text.
                if (imageContainer.getBitmap() != null) {
                    viewHolder.titleTxt.setVisibility(View.GONE);
                    viewHolder.networkImageView.setImageBitmap(imageContainer.getBitmap());
                    viewHolder.noImageTxt.setVisibility(View.GONE);
                } else {
                    viewHolder.titleTxt.setVisibility(View.VISIBLE);
                    viewHolder.titleTxt.setText(newsEntity.getTitle());
                    viewHolder.noImageTxt.setVisibility(View.VISIBLE);//「画像登録なし」をセット
                    //「画像登録なし」の画像をセット
                    viewHolder.networkImageView.setImageResource(R.drawable.news_noimage_l);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        };
        //既存のリクエストを中止
        ImageLoader.ImageContainer imageContainer = (ImageLoader.ImageContainer)viewHolder.networkImageView.getTag();
        if(imageContainer != null) {
            imageContainer.cancelRequest();
        }
        //非同期でWEBサーバから画像をダウンロード
        viewHolder.networkImageView.setTag(mImageLoader.get(url, listener));
        //画像クリック時のリスナー
        viewHolder.clickLayout.setOnClickListener(view -> mListener.onItemClick(newsEntity));
    }
}
