/*
 * Builds the news main screen as a vertical list. setNewsList sorts news into the shared genre
 * settings, and updateShowSettingList keeps only the settings that have news; each of those is
 * bound to a row holding a horizontal RecyclerView with its own NewsHorizontalListAdapter.
 * updateNewsList then either redraws everything, when the set of shown genres changed, or pushes
 * new lists into the horizontal adapters of rows on screen. Call setNewsList before
 * updateNewsList, since the flag it relies on reflects only the latest sort.
 */
package jp.syladex.sugitomo.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.listener.NewsListEventListener;
import jp.syladex.sugitomo.presenter.fragment.news.NewsVerticalListSetting;

/**
 * ニュースメイン画面の縦スクロールのRecyclerViewのAdapter
 *
 * ジャンルごとの区分（見出しと横スクロールのニュース一覧）を縦に並べ、最後に「もっと見る」を置く。
 * ニュースが1件も無いジャンルの区分は表示しない。
 */
public class NewsVerticalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_GENRE = 0;
    private static final int VIEW_TYPE_MORE = 1;

    private Context mContext;
    //画面サイズに応じた倍率
    private float mScale;
    // ジャンルごとの設定（表示順）
    private List<NewsVerticalListSetting> mSettingList;
    // 表示する（ニュースがある）ジャンルの設定
    private List<NewsVerticalListSetting> mShowSettingList = new ArrayList<>();
    // 直前の振り分けで表示するジャンルが変わったか
    private boolean mIsShowGenreChanged = false;
    //ニュース一覧のクリックイベントのリスナー
    private NewsListEventListener mListener;

    /**
     * ジャンル区分の表示部品
     */
    static class GenreViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        RecyclerView newsList;
        /**
         * Set on each bind so updateNewsList can reach the horizontal adapter of a row on screen;
         * null until the row is first bound.
         */
        NewsHorizontalListAdapter adapter;

        GenreViewHolder(View itemView) {
            super(itemView);
            titleTxt = itemView.findViewById(R.id.news_vertical_title);
            newsList = itemView.findViewById(R.id.news_vertical_list);
        }
    }

    /**
     * 「もっと見る」の表示部品
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {
        ImageButton moreBtn;

        MoreViewHolder(View itemView) {
            super(itemView);
            moreBtn = itemView.findViewById(R.id.news_vertical_more_btn);
        }
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param scale 画面密度（横スクロールの画像サイズの倍率）
     * @param settingList ジャンルごとの設定（表示順）
     * @param listener ニュース・「もっと見る」のタップを受け取るリスナー
     */
    public NewsVerticalListAdapter(Context context, float scale, List<NewsVerticalListSetting> settingList, NewsListEventListener listener) {
        this.mContext = context;
        this.mScale = scale;
        this.mSettingList = settingList;
        this.mListener = listener;
        updateShowSettingList();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 settings of which 2 have news there are 3 items, where positions 0 and 1
        // are genre rows and position 2 is the more row.
        return position < mShowSettingList.size() ? VIEW_TYPE_GENRE : VIEW_TYPE_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_TYPE_MORE) {
            return new MoreViewHolder(inflater.inflate(R.layout.view_news_vertical_more, parent, false));
        }
        GenreViewHolder holder = new GenreViewHolder(inflater.inflate(R.layout.view_news_vertical_item, parent, false));
        // The horizontal layout manager is set once, when the holder is created; later binds only
        // swap the adapter.
        holder.newsList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).moreBtn.setOnClickListener(view -> mListener.onShowMoreClick());
            return;
        }
        GenreViewHolder genreHolder = (GenreViewHolder) holder;
        NewsVerticalListSetting setting = mShowSettingList.get(position);
        genreHolder.titleTxt.setText(setting.getTitleResource());
        // A fresh adapter on every bind means a recycled row starts from the new setting's news
        // instead of reusing the previous row's adapter.
        genreHolder.adapter = new NewsHorizontalListAdapter(mContext, mScale, setting.getNewsList(), mListener);
        genreHolder.newsList.setAdapter(genreHolder.adapter);
    }

    @Override
    public int getItemCount() {
        // ジャンル区分 + 「もっと見る」
        return mShowSettingList.size() + 1;
    }

    /**
     * 【概要】 表示するニュースをジャンルごとの設定に振り分ける
     * お役立ち情報にはジャンル無しのニュースも含める
     *
     * @param newsList 表示するニュース（表示順）
     */
    public void setNewsList(List<NewsEntity> newsList) {
        for (NewsVerticalListSetting setting : mSettingList) {
            List<NewsEntity> genreList = new ArrayList<>();
            for (NewsEntity newsEntity : newsList) {
                // Items keep their input order within each genre, and a NoGenre item also goes to
                // the News setting.
                if (newsEntity.getNewsGenre() == setting.getNewsGenreEnum()
                        || (setting.getNewsGenreEnum() == NewsEntity.NewsGenreEnum.News && newsEntity.getNewsGenre() == NewsEntity.NewsGenreEnum.NoGenre)) {
                    genreList.add(newsEntity);
                }
            }
            // Writes into the setting objects themselves, which are the same instances the caller
            // passed to the constructor, so the caller sees the sorted lists too.
            setting.setNewsList(genreList);
        }
        updateShowSettingList();
    }

    /**
     * 【概要】 表示中の区分の横スクロール一覧を、スクロール位置を保ったまま新しい内容で更新する
     * 表示するジャンルが変わった場合は全体を描き直す
     *
     * @param recyclerView このアダプターを設定したRecyclerView
     */
    public void updateNewsList(RecyclerView recyclerView) {
        // notifyDataSetChanged does not clear this flag; the flag changes only when the
        // constructor or the next setNewsList recomputes it.
        if (mIsShowGenreChanged) {
            notifyDataSetChanged();
            return;
        }
        // Only attached children are visited; rows that are off screen get the new data when they
        // are bound again, through a new horizontal adapter.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            int position = holder.getAdapterPosition();
            if (holder instanceof GenreViewHolder && ((GenreViewHolder) holder).adapter != null
                    && position != RecyclerView.NO_POSITION && position < mShowSettingList.size()) {
                NewsHorizontalListAdapter adapter = ((GenreViewHolder) holder).adapter;
                adapter.setNewsList(mShowSettingList.get(position).getNewsList());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 【概要】 ニュースのあるジャンルの設定だけを表示対象にする
     */
    private void updateShowSettingList() {
        List<NewsVerticalListSetting> showSettingList = new ArrayList<>();
        for (NewsVerticalListSetting setting : mSettingList) {
            if (setting.getNewsList() != null && !setting.getNewsList().isEmpty()) {
                showSettingList.add(setting);
            }
        }
        // List.equals compares element by element in order, using each setting's equals. The
        // constructor's first call compares against the empty list, so the flag starts true
        // whenever any setting already has news.
        mIsShowGenreChanged = !showSettingList.equals(mShowSettingList);
        mShowSettingList = showSettingList;
    }
}
