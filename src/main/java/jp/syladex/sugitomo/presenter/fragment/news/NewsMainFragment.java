/*
 * Shows the news screen: a vertical list of news in PickUp, Featured, Campaign and News sections,
 * refreshed from the server by swipe, header reload or footer reload. Every refresh goes through
 * updateShowNewsList. It disables navigation and shows a cover, runs a NewsListGetTask, retries
 * once after a token refresh on AH01_02_0002, and hides the progress where it ends. The list comes
 * from NewsUseCase.getShowNewsList, and mCurrentNewsSize remembers its size so onBackFragment can
 * choose between a full redraw and an in-place update. Push launches arrive as isPush and
 * contentId arguments, open the item only inside its release window, and are cleared from the
 * arguments once handled.
 */
package jp.syladex.sugitomo.presenter.fragment.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.listener.NewsListEventListener;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.NewsUseCase;
import jp.syladex.sugitomo.business.usecases.UrlUseCase;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.NewsListGetTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.presenter.EnumInfo.ChangeFragmentEnum;
import jp.syladex.sugitomo.presenter.adapter.NewsVerticalListAdapter;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.menu.NaviUIFragment;

/**********************************************************************************************************************
 ニュースメイン画面
 **********************************************************************************************************************/
public class NewsMainFragment extends BaseFragment {
    // バインディング
    @BindView(R.id.news_main_swipe_refresh) SwipeRefreshLayout mNewsListSwipeRefresh;
    /**
     * Both views are assigned by NewsMainFragment_ViewBinding when onCreateView binds, and set
     * back to null by mUnbinder in onDestroyView.
     */
    @BindView(R.id.news_all_list_recycler_view) RecyclerView mNewsListRecyclerView;
    private Unbinder mUnbinder;

    private NewsVerticalListAdapter mListAdapter;
    private final int RELOAD_TYPE_PULL = 1; // スワイプ更新
    private final int RELOAD_TYPE_BUTTON = 2; // ボタンタップ更新

    /**
     * Kept so onDestroyView can cancel a fetch that is still running; replaced on every
     * updateShowNewsList call, including the retry after a token refresh.
     */
    private NewsListGetTask mNewsListGetTask; // タスク
    private GetAccessTokenTask mGetAccessTokenTask; // トークン取得タスク

    /**
     * Size of the list last read by getNewsList; onBackFragment compares the current list size
     * against it.
     */
    private int mCurrentNewsSize;

    private final String SCREEN_NAME = "NewsMainFragment";


    /****************************************************
     ライフサイクルメソッド
     ****************************************************/
    @Override
    protected void onCreateView(View rootView) {
        //アクセス解析
        mActionListener.sendScreenView("/passmart/view_news");
        mActionListener.sendCustomScreenView("/passmart/view_news","");

        // バインド
        mUnbinder = ButterKnife.bind(this, rootView);

        //UseCase
        NewsUseCase nuc = new NewsUseCase();

        //プッシュの場合確認
        Bundle bundle = getArguments();
        // Without arguments, or without a push flag, no fetch starts here: initialize below shows
        // the stored list, and a fetch waits for a swipe or a reload tap.
        if(bundle != null){
            boolean isPush = bundle.getBoolean("isPush",false);
            if(isPush){
                String contentId = bundle.getString("contentId","");
                // A push whose content is already stored is opened directly; if it is not stored,
                // a fetch starts and its onSuccess looks the ID up again after loading.
                NewsEntity newsEntity = nuc.getNewsEntityById(contentId);
                if(newsEntity != null){
                    //コンテンツを開いて良い日時かどうかチェック
                    Date nowDate = new Date();
                    // Opens only when the current time passes DateUtil.A_AndUnder_B against both
                    // the release start and end dates and the release is not stopped. The adapter
                    // is created first because onNewsItemClick may call updateNewsList, which uses
                    // mListAdapter.
                    if( DateUtil.A_AndUnder_B(newsEntity.getReleaseStartDate(),nowDate) &&
                            DateUtil.A_AndUnder_B(nowDate,newsEntity.getReleaseEndDate()) &&
                            newsEntity.getReleaseStop() == NewsEntity.ReleaseStopEnum.NotStop.getValue()){
                        //リストを初期化
                        initRecyclerView();

                        //ページへ
                        onNewsItemClick(newsEntity);
                    }
                    //pushを消しておく
                    bundle.putBoolean("isPush",false);

                    //コンテンツIDを消しておく
                    bundle.putString("contentId","");
                    // Writing the cleared flag back into the arguments keeps a later onCreateView
                    // or fetch from opening the same content again; this happens whether or not
                    // the item opened.
                    setArguments(bundle);
                }else{
                    //通常のニュース画面通信
                    updateShowNewsList(RELOAD_TYPE_BUTTON,0);
                }
            }
        }

        //スワイプで更新
        mNewsListSwipeRefresh.setOnRefreshListener(() -> {
            // A pull refresh starts with retry count 0, like every other entry point.
            updateShowNewsList(RELOAD_TYPE_PULL,0);
        });

        //ヘッダ初期化
        initHeaderMenu();

        //フッタ初期化
        initNaviMenu();

        // 初期化
        initialize();
    }


    /**
     * Both tasks are cancelled before unbinding, and hideProgress runs before mUnbinder.unbind
     * because it reads mNewsListSwipeRefresh, which unbind sets to null.
     */
    @Override
    public void onDestroyView() {
        // A cancelled task's callback never runs, so the progress it would hide is hidden here.
        boolean pending = false;
        if (mNewsListGetTask != null && mNewsListGetTask.getStatus() != AsyncTask.Status.FINISHED) {
            mNewsListGetTask.cancel(true);
            pending = true;
        }
        if (mGetAccessTokenTask != null && mGetAccessTokenTask.getStatus() != AsyncTask.Status.FINISHED) {
            mGetAccessTokenTask.cancel(true);
            pending = true;
        }
        if (pending) {
            hideProgress();
        }
        super.onDestroyView();
        mUnbinder.unbind();
    }


    /****************************************************
     オーバーライドメソッド
     ****************************************************/
    @Override
    protected int getInflateViewId() {
        return R.layout.frg_news_main;
    }


    @Override
    public void onBackFragment(ChangeFragmentEnum cfe) {
        super.onBackFragment(cfe);
        //アクセス解析
        mActionListener.sendScreenView("/passmart/view_news");
        mActionListener.sendCustomScreenView("/passmart/view_news","");

        //ヘッダ初期化
        initHeaderMenu();

        //戻ってきたとき表示が変化していた場合更新する
        NewsUseCase nuc = new NewsUseCase();
        List<NewsEntity> newsEntityList = nuc.getShowNewsList();
        // Example: if 5 entries were shown and getShowNewsList now returns 6, showNewsList redraws
        // everything and getNewsList stores 6; if it still returns 5, updateNewsList updates in
        // place and mCurrentNewsSize stays 5.
        if(newsEntityList.size() != mCurrentNewsSize){
            showNewsList(getNewsList());
        }else{
            updateNewsList();
        }
    }


    /****************************************************
     プライベートメソッド
     ****************************************************/

    private void initialize(){
        // Reset before getNewsList, which sets it to the stored list's size; after the list is
        // shown, a visible news footer badge is switched to Hide and the footer is told to update.
        mCurrentNewsSize = 0;

        List<NewsEntity> list = getNewsList();

        //リストを初期化
        initRecyclerView();

        //表示
        showNewsList(list);

        //フッタバッジ更新
        if(PreferenceData.getFooterBadgeNews() == PreferenceData.badgeIconEnum.Show){
            //バッジを消す
            PreferenceData.setFooterBadgeNews(PreferenceData.badgeIconEnum.Hide);

            //バッジ更新
            mActionListener.updateFooterBadge();
        }
    }


    /**
     * Builds a new adapter on each call, and the push path and fetch success both call it again,
     * so setAdapter replaces the previous one. The four sections are passed in PickUp, Featured,
     * Campaign, News order with their title strings. Each section list is built by
     * getNewsListByGenre from an empty list, so it starts empty, and entries arrive later through
     * setNewsList.
     */
    private void initRecyclerView(){
        //表示設定
        mNewsListRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false));

        // ニュースリスト設定情報
        List<NewsVerticalListSetting> listSettings = new ArrayList<>(Arrays.asList(
                getNewsListSetting(getNewsListByGenre(new ArrayList<>(),NewsEntity.NewsGenreEnum.PickUp),
                        NewsEntity.NewsGenreEnum.PickUp, R.string.news_all_list_pickup),
                getNewsListSetting(getNewsListByGenre(new ArrayList<>(), NewsEntity.NewsGenreEnum.Featured),
                        NewsEntity.NewsGenreEnum.Featured, R.string.news_all_list_attention),
                getNewsListSetting(getNewsListByGenre(new ArrayList<>(), NewsEntity.NewsGenreEnum.Campaign),
                        NewsEntity.NewsGenreEnum.Campaign, R.string.news_all_list_campaign),
                getNewsListSetting(getNewsListByGenre(new ArrayList<>(), NewsEntity.NewsGenreEnum.News),
                        NewsEntity.NewsGenreEnum.News, R.string.news_all_list_info)
        ));


        // 画面密度
        float screenRatio = getResources().getDisplayMetrics().density;

        // リストの生成アダプタ
        mListAdapter = new NewsVerticalListAdapter(requireContext(), screenRatio, listSettings, new NewsListEventListener() {
            @Override
            public void onItemClick(NewsEntity newsEntity) {
                LogUtil.debugLog("タップされたニュース " + newsEntity.getTitle());
                onNewsItemClick(newsEntity);
            }

            // Opening the full news list is gated by EventUtil.isClickable, like item taps, so a
            // quick double tap does not switch the screen twice.
            @Override
            public void onShowMoreClick() {
                LogUtil.debugLog("もっと見るをタップ ");
                // メイン画面でのコンテンツ変更
                if(EventUtil.isClickable()){
                    mActionListener.onContentMainAction(ChangeFragmentEnum.NewsList);
                }
            }
        });

        // リストに設定
        mNewsListRecyclerView.setAdapter(mListAdapter);
    }

    private NewsVerticalListSetting getNewsListSetting(List<NewsEntity> newsList, NewsEntity.NewsGenreEnum newsGenreEnum, int titleResource) {
        return new NewsVerticalListSetting(newsList, newsGenreEnum, titleResource);
    }

    /**
     * ニュースアイテムがタップされたとき
     */
    private void onNewsItemClick(NewsEntity newsEntity){
        //二重タップチェック
        if(!EventUtil.isClickable()){
            return;
        }

        // AppShow items open NewsDetail with only the news ID. Any other value is handled as a web
        // item: it is marked AlreadyShowed on the entity and through NewsUseCase, the browser
        // opens, and then the list is refreshed so its read state shows.
        if(NewsEntity.ShowApplicationEnum.AppShow.getValue() == newsEntity.getShowApplication()){
            //アプリ内表示
            //パラメータ設定
            HashMap<String, Object> data = new HashMap<>();
            data.put("newsId", newsEntity.getNewsId());

            // ニュースのアプリ内表示にページ遷移
            mActionListener.onContentMainAction(ChangeFragmentEnum.NewsDetail, data);
        }else{
            //既表示に更新
            NewsUseCase nuc = new NewsUseCase();
            newsEntity.setDetailShowFlg(NewsEntity.DetailShowFlgEnum.AlreadyShowed.getValue());
            nuc.updateDetailShowFlg(newsEntity.getNewsId(), NewsEntity.DetailShowFlgEnum.AlreadyShowed);

            //ブラウザ
            startUpBrowser(newsEntity);

            //UI更新
            updateNewsList();
        }
    }

    /**
     * Replaces the adapter's data and redraws every row; mListAdapter must already be set by
     * initRecyclerView.
     */
    private void showNewsList(List<NewsEntity> newsEntities) {
        mListAdapter.setNewsList(newsEntities);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the list again without touching mCurrentNewsSize and passes the recycler view to the
     * adapter's updateNewsList rather than calling notifyDataSetChanged.
     */
    private void updateNewsList() {
        //UseCase
        NewsUseCase nuc = new NewsUseCase();
        List<NewsEntity> newsEntityList = nuc.getShowNewsList();

        //アダプタに渡す
        mListAdapter.setNewsList(newsEntityList);

        //更新
        mListAdapter.updateNewsList(mNewsListRecyclerView);
    }

    /**
     * currentRemainingCount counts the token refreshes already tried for this reload: 0 from every
     * entry point, 1 on the retry. Trace: the fetch fails with AH01_02_0002 at 0, a token task
     * runs, and on its success this method runs again at 1. A second AH01_02_0002 at 1 goes to the
     * else branch, which clears the push arguments and hides progress, so one reload triggers at
     * most one token refresh.
     */
    private void updateShowNewsList(int reloadType,int currentRemainingCount){
        //進捗表示
        showProgress(reloadType);

        // UseCase
        NewsUseCase useCase = new NewsUseCase();

        // 更新処理
        mNewsListGetTask = useCase.getTaskNewsListGet(new UseCaseCallbackListener() {
            @Override
            public void onSuccess() {
                //プッシュチェック
                boolean isPush = false;
                // The first pass over the push arguments only marks a web-shown push item as
                // already shown, before the list is rebuilt, so the redrawn rows reflect it;
                // opening the item waits until the list exists.
                Bundle bundle = getArguments();
                //プッシュの場合確認
                if(bundle != null){
                    if(bundle.getBoolean("isPush",false)){
                        isPush = true;
                        //コンテンツID取得
                        String contentId = bundle.getString("contentId","");
                        NewsEntity newsEntity = useCase.getNewsEntityById(contentId);
                        if(newsEntity != null){
                            if(newsEntity.getShowApplication() == NewsEntity.ShowApplicationEnum.WebShow.getValue()){
                                //既読に更新
                                useCase.updateDetailShowFlg(newsEntity.getNewsId(), NewsEntity.DetailShowFlgEnum.AlreadyShowed);
                            }
                        }
                    }
                }

                // リスト設定
                initRecyclerView();
                // getNewsList also stores the new size in mCurrentNewsSize, which onBackFragment
                // compares later.
                showNewsList(getNewsList());

                // スワイプ更新状態だったら戻す
                if (mNewsListSwipeRefresh.isRefreshing()) {
                    mNewsListSwipeRefresh.setRefreshing(false);
                }

                if(isPush){
                    //プッシュの場合確認
                    bundle = getArguments();
                    if(bundle != null){
                        String contentId = bundle.getString("contentId","");
                        // Same release window and stop check as in onCreateView; the arguments are
                        // cleared whether or not the item opens.
                        NewsEntity newsEntity = useCase.getNewsEntityById(contentId);
                        if(newsEntity != null){
                            //コンテンツを開いて良い日時かどうかチェック
                            Date nowDate = new Date();
                            if( DateUtil.A_AndUnder_B(newsEntity.getReleaseStartDate(),nowDate) &&
                                    DateUtil.A_AndUnder_B(nowDate,newsEntity.getReleaseEndDate()) &&
                                    newsEntity.getReleaseStop() == NewsEntity.ReleaseStopEnum.NotStop.getValue()){
                                //ページへ
                                onNewsItemClick(newsEntity);
                            }
                        }
                        //pushを消しておく
                        bundle.putBoolean("isPush",false);

                        //コンテンツIDを消しておく
                        bundle.putString("contentId","");
                        setArguments(bundle);
                    }
                }

                //フッタバッジを消す
                PreferenceData.setFooterBadgeNews(PreferenceData.badgeIconEnum.Hide);

                // 進捗画面を消す
                hideProgress();
            }

            @Override
            public void onError(ResultCodeEnum rce) {
                // Only the token-expiry code on the first attempt refreshes the token; every other
                // failure, or a repeat at count 1, ends the reload.
                if(rce == ResultCodeEnum.AH01_02_0002 && currentRemainingCount < 1){
                    //トークン期限エラー
                    //会員UseCase
                    MemberUseCase muc = new MemberUseCase();
                    //更新処理
                    mGetAccessTokenTask = muc.getTaskGetAccessToken(new UseCaseCallbackListener() {
                        @Override
                        public void onSuccess() {
                            //再チャレンジ
                            int nextRemainingCount = currentRemainingCount + 1;
                            // The retry calls showProgress again and replaces mNewsListGetTask, so
                            // onDestroyView cancels the newest fetch.
                            updateShowNewsList(reloadType,nextRemainingCount);
                        }
                        @Override
                        public void onError(ResultCodeEnum rce) {
                            //進捗画面を消す
                            hideProgress();

                            // For AH01_02_0001 from the token request, the code shows its dialog,
                            // whose callback finishes the activity; other token errors only hide
                            // the progress.
                            if(rce == ResultCodeEnum.AH01_02_0001){
                                //アプリを閉じる
                                mActionListener.showDialog(rce.getDialogSetting((resultCode) -> {
                                    mActionListener.finishActivity();
                                }));
                            }

                        }
                    });

                    mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    // Push arguments are cleared on failure too, so the same push content is not
                    // looked up again on the next view creation.
                    Bundle bundle = getArguments();
                    //プッシュチェック
                    if(bundle != null) {
                        boolean isPush = bundle.getBoolean("isPush",false);
                        if(isPush){
                            //pushを消しておく
                            bundle.putBoolean("isPush",false);

                            //コンテンツIDを消しておく
                            bundle.putString("contentId","");
                            setArguments(bundle);
                        }
                    }

                    // 進捗画面を消す
                    hideProgress();
                }
            }
        });

        // Runs on AsyncTask.THREAD_POOL_EXECUTOR rather than the default serial executor, as the
        // token task does too.
        mNewsListGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 表示するニュースリストを取得する
     * @return ニュースリスト
     */
    private List<NewsEntity> getNewsList() {
        //UseCase
        NewsUseCase useCase = new NewsUseCase();

        //リストを取得
        List<NewsEntity> newsEntityList = useCase.getShowNewsList();

        //表示している件数を取得
        mCurrentNewsSize = newsEntityList.size();

        //返す
        return newsEntityList;
    }

    /**
     * Example: for News the result holds entries whose genre is News or NoGenre, for NoGenre it
     * holds NoGenre and News, and for PickUp only PickUp entries. Input order is kept, and an
     * empty input gives an empty list.
     */
    private List<NewsEntity> getNewsListByGenre(List<NewsEntity> list, NewsEntity.NewsGenreEnum newsGenreEnum){
        List<NewsEntity> entityList = new ArrayList<>();
        for (NewsEntity newsEntity : list) {
            if(newsEntity.getNewsGenre() == newsGenreEnum){
                entityList.add(newsEntity);
            }else if(newsGenreEnum == NewsEntity.NewsGenreEnum.News && newsEntity.getNewsGenre() == NewsEntity.NewsGenreEnum.NoGenre){
                //お知らせの場合は何もなしも表示
                entityList.add(newsEntity);
            }else if(newsGenreEnum == NewsEntity.NewsGenreEnum.NoGenre && newsEntity.getNewsGenre() == NewsEntity.NewsGenreEnum.News){
                //何もなしの場合はお知らせを表示
                entityList.add(newsEntity);
            }
        }

        return entityList;
    }

    /**
     * 進捗表示
     */
    private void showProgress(int reloadType){
        //タッチできなくする
        mActionListener.setIsEnableNavigationController(false);

        // A button reload calls showCover(true), and a pull reload calls showCover(false) because
        // the swipe spinner is already showing; navigation is disabled in both cases until
        // hideProgress.
        if(reloadType == RELOAD_TYPE_BUTTON) {
            mActionListener.showCover(true);
        }else{
            mActionListener.showCover(false);
        }
    }

    /**
     * 進捗画面を消す
     */
    private void hideProgress(){
        //タッチできるようにする
        mActionListener.setIsEnableNavigationController(true);

        // スワイプ更新状態だったら戻す
        if (mNewsListSwipeRefresh.isRefreshing()) {
            // Stopping the spinner here covers the failure paths; on success onSuccess has already
            // stopped it before this runs.
            mNewsListSwipeRefresh.setRefreshing(false);
        }

        //カバー消す
        mActionListener.hideCover();
    }

    /**
     * ブラウザ起動
     */
    private void startUpBrowser(NewsEntity newsEntity){
        // URL取得
        String url = newsEntity.getUrl();

        //会員データ付きURLを生成
        UrlUseCase urlUseCase = new UrlUseCase();
        // The stored URL is rewritten by createHashUrlMemberData before the external-browser
        // check, so the check and the opened page both use the rewritten URL.
        url = urlUseCase.createHashUrlMemberData(url);
        LogUtil.debugLog("NewsMainFragment", "ブラウザでニュース表示 -> " + url);

        // Both branches open the WebBrowser screen with the URL; only the external case adds
        // isExternalWeb set to true.
        if(new UrlUseCase().isShowExternalBrowser(url)){
            //外部ブラウザで起動

            // パラメータ設定
            HashMap<String, Object> data = new HashMap<>();
            data.put("url", url);
            data.put("isExternalWeb", true);

            // Webブラウザ
            mActionListener.onContentMainAction(ChangeFragmentEnum.WebBrowser, data);
        }else{
            // パラメータ設定
            HashMap<String, Object> data = new HashMap<>();
            data.put("url", url);

            // Webブラウザ
            mActionListener.onContentMainAction(ChangeFragmentEnum.WebBrowser, data);
        }
    }

    /*
    ヘッダ初期化
     */
    private void initHeaderMenu() {
        //アクションリスナセット
        mActionListener.setReloadAction(() -> {
            // Registers the header reload as a button reload; onBackFragment calls initHeaderMenu
            // again, so the action is set once more when the screen is shown after going back.
            updateShowNewsList(RELOAD_TYPE_BUTTON,0);
        });
    }


    /**
     * ナビゲーションメニュー初期化
     */
    private void initNaviMenu() {
        //インスタンスの作成
        NaviUIFragment naviUIFragment = new NaviUIFragment();

        //ナビゲーションの実装
        FragmentTransaction transaction = requireFragmentManager().beginTransaction();
        //レイアウトとナビゲーションの結びつけ
        transaction.replace(R.id.news_main_footer_layout, naviUIFragment, "NaviUiFragment");
        //ナビゲーションを適用
        transaction.commit();

        //リロードリスナ
        naviUIFragment.setReloadListener(() -> {
            // 再読み込み
            updateShowNewsList(RELOAD_TYPE_BUTTON,0);
        });

        //各種ボタンの状態初期化
        naviUIFragment.setReloadButtonStatus(true);
        // Each onCreateView puts a new NaviUIFragment into the footer container. Its reload starts
        // a button reload, and here reload is enabled and back is disabled.
        naviUIFragment.setBackButtonStatus(false);
    }

}
