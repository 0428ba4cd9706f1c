/*
 * Supplies ViewPager pages for the top news list, one inflated page per NewsEntity. Each page
 * holds a NetworkImageView loaded through Volley from the contents URL plus the entry's file name.
 * The page view itself is the key object that instantiateItem returns, that isViewFromObject
 * matches and that destroyItem removes. Page taps go to a listener that may be set or removed at
 * any time.
 */
package jp.syladex.sugitomo.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.listener.TopNewsTappedListener;
import jp.syladex.sugitomo.business.volley.VolleyImageLoader;
import jp.syladex.sugitomo.data.Setting;

public class TopPagerAdapter extends PagerAdapter{
	private Context mContext;
    private LayoutInflater mInflater;
    private List<NewsEntity> mNewsList;
    private TopNewsTappedListener mListener = null;
    /**
     * When true, pages load an empty URL, so only the placeholder image appears; the two-argument
     * constructor sets it to false.
     */
    private Boolean mNoDataFlg;

    /**
     * コンストラクタ
     *
     * @param context アプリケーションのコンテキスト
     * @param newsList お知らせリスト
     */
    public TopPagerAdapter(Context context, List<NewsEntity> newsList) {
        super();
        this.mContext = context;
        this.mInflater = null;
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mNewsList = new ArrayList<>();
        this.mNewsList = newsList;
        mNoDataFlg = false;
    }

	/**
	 * コンストラクタ
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param newsList お知らせリスト
	 */
	public TopPagerAdapter(Context context, List<NewsEntity> newsList, Boolean noDataFlg) {
		super();
		this.mContext = context;
		this.mInflater = null;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mNewsList = new ArrayList<>();
		this.mNewsList = newsList;
		this.mNoDataFlg = noDataFlg;
	}

    @Override
    public int getCount() {
    	return mNewsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
    	// Because instantiateItem returns the page view itself, a page matches only its own view.
    	return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position){
        LinearLayout view = (LinearLayout)mInflater.inflate(R.layout.view_top_news, null);
        NewsEntity n = mNewsList.get(position);

        String url = Setting.getContentsUrl();

        NetworkImageView img = (NetworkImageView)view.findViewById(R.id.img);
        img.setErrorImageResId(R.drawable.news_noimage_s); // ネットワークエラーの時
        img.setDefaultImageResId(R.drawable.news_noimage_s); // ロード中
        // With mNoDataFlg false, the contents URL is joined directly to the file name with no
        // separator added.
        img.setImageUrl(mNoDataFlg ? "" : url + n.getNewsFilename(), new VolleyImageLoader(mContext));

        container.addView(view);
        // The listener is read at tap time, so setListener and removeListener also affect pages
        // already built; with no listener set, taps do nothing.
        view.setOnClickListener(v -> {
			if (mListener != null) {
				mListener.topNewsClick(position);
			}
		});
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View)object);
    }

    /**
     * アダプターのリスナーをセットする
     *
     * @param listener 対応するリスナーオブジェクト
     */
	public void setListener(TopNewsTappedListener listener) {
    	mListener = listener;
	}

	/**
	 * アダプターのリスナーを解除する
	 */
	public void removeListener() {
	    mListener = null;
    }
}
