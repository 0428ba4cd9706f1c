/*
 * Shows one genre of coupons as a paged, swipe-refreshable list inside a parent fragment. The full
 * list for the current date, genre and sort order comes from CouponUseCase, and a display list is
 * filled from it ten at a time: ten at first, up to ten more each time the user scrolls to the
 * bottom. A refresh, started by swipe or by updateCoupon, runs the coupon list task, rebuilds both
 * lists on success, and covers the screen with navigation disabled until it ends. The parent, when
 * it implements CouponListFragmentListener, supplies the sort order, opens details and hears of
 * each refresh.
 */
package jp.syladex.sugitomo.presenter.fragment.coupon;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.entities.CouponEntity.CouponGenreEnum;
import jp.syladex.sugitomo.business.entities.CouponEntity.CouponSortEnum;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.usecases.CouponUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.CouponListGetTask;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.presenter.adapter.CouponListAdapter;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;

public class CouponListFragment extends BaseFragment{
    public static final String TAG = CouponListFragment.class.getSimpleName();
    /****************************************************************************************
     *  static Definition
     ****************************************************************************************/
    private final String SCREEN_NAME = "CouponListFragment";


    /****************************************************************************************
     *  interface
     ****************************************************************************************/
    public interface CouponListFragmentListener{
        /**
         * Implemented by the parent fragment; without it the sort falls back to Recommended and
         * refreshOtherFragment is skipped.
         */
        void refreshOtherFragment();
        void goCouponDetail(CouponEntity entity);
        CouponSortEnum getSortEnum();
    }

    /****************************************************************************************
     *  Instance
     ****************************************************************************************/
    private Unbinder mUnbinder;

    /**
     * Held, like mCouponListGetTask below, so onDestroyView can cancel a request still running.
     */
    private GetAccessTokenTask mGetAccessTokenTask;

    /** 最初に表示する数 */
    private final int SHOW_FIRST_MAX_LIST_SIZE = 10;
    /** 一度に追加して見せる数 */
    private final int ADD_MAX_SHOW_LIST_SIZE = 10;

    @BindView(R.id.coupon_list)
    RelativeLayout mView;
    @BindView(R.id.coupon_list_progress_bar)
    ProgressBar mCouponListProgressBar;
    @BindView(R.id.coupon_list_recycler_view)
    RecyclerView mCouponListRecyclerView;
    @BindView(R.id.coupon_swipe_refresh)
    SwipeRefreshLayout mCouponListSwipeRefresh;
    @BindView(R.id.coupon_list_msg)
    TextView mNoCouponMsg;

    private CouponListGetTask mCouponListGetTask;
    private CouponUseCase couponUseCase = new CouponUseCase();
    private MemberUseCase memberUseCase = new MemberUseCase();
    /**
     * Replaced in onCreateView by the couponGenre argument when arguments exist.
     */
    private CouponGenreEnum mGenre = CouponGenreEnum.NoGenre;
    /**
     * mEffectiveAllCouponList holds every coupon to show; mDisplayCouponList is the leading part
     * handed to the adapter, and mShowListSize counts entries already copied, which the scroll
     * listener uses as the next start index.
     */
    private List<CouponEntity> mEffectiveAllCouponList = new ArrayList<>();
    private List<CouponEntity> mDisplayCouponList = new ArrayList<>();
    private CouponListAdapter listAdapter;
    private int mShowListSize;

    private CouponListFragmentListener mCouponListFragmentListener;

    /****************************************************************************************
     *  instance Method
     ****************************************************************************************/

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_coupon_list;
    }

    /**
     * An update requested before the listener is attached is stored here and run at the end of
     * onCreateView; onDestroyView drops it, and a later early request replaces an earlier one.
     */
    private Runnable mAttachedCallback = null;
    @Override
    protected void onCreateView(View v) {
        // Arguments のインスタンス化
        Bundle args = getArguments();
        if (args != null) {
            String key = "couponGenre";
            // A missing key defaults to NoGenre's code before genreCodeOf converts it back to a
            // genre.
            String valueStr = args.getString(key, CouponGenreEnum.NoGenre.getGenreCode());
            mGenre = CouponGenreEnum.genreCodeOf(valueStr);
        }

        LogUtil.debugLog(SCREEN_NAME, "onCreateView:" + mGenre.getPageTitle());

        // Done before the list is built so updateDisplayList can already ask the parent for the
        // sort order.
        onAttachToFragment(getParentFragment());

        // Binding must precede initializeList, which uses the bound RecyclerView and
        // SwipeRefreshLayout.
        mUnbinder = ButterKnife.bind(this, v);

        initializeList();
        // Shows what CouponUseCase returns right away, before any refresh has finished.
        updateDisplayList();

        if (mAttachedCallback != null) {
            mAttachedCallback.run();
        }
    }

    private void onAttachToFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);
        if (fragment instanceof CouponListFragmentListener) {
            mCouponListFragmentListener = (CouponListFragmentListener)fragment;
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugLog(SCREEN_NAME, "onDestroyView");

        super.onDestroyView();


        // Clears the bound view fields; the cancels below then ask any request still running to
        // stop.
        mUnbinder.unbind();

        // クーポン一覧取得APIの実行をキャンセル
        if(mCouponListGetTask != null){
            mCouponListGetTask.cancel(true);
        }

        // AccessToken 取得APIの実行をキャンセル
        if(mGetAccessTokenTask  != null){
            mGetAccessTokenTask.cancel(true);
        }

        mAttachedCallback = null;
    }


    /****************************************************************************
     * リスナーの設定・実装
     ***************************************************************************/

    // リストアイテムクリック時の処理
    private void onItemClick(int position, CouponEntity entity)
    {
        LogUtil.debugLog(SCREEN_NAME, "onItemClick(entity) -> クーポン[" + entity.getTitle() + "]詳細へ遷移");
        // Returns without navigating when EventUtil reports that a click is not allowed now.
        if(!EventUtil.isClickable()) {
            return;
        }
        mCouponListFragmentListener.goCouponDetail(entity);
    }


    /****************************************************************************
     * 画面更新
     ***************************************************************************/

    void updateCoupon(Runnable callback) {
        // Without a listener there is nothing to show the cover with, so the fetch waits in
        // mAttachedCallback; either way it starts with retry count 0 and callback runs only on
        // success.
        if (mActionListener != null) {
            showProgress(true);
            updateCouponList(0, callback);
        } else {
            mAttachedCallback = ()->{
                showProgress(true);
                updateCouponList(0, callback);
            };
        }
    }

    void refreshDisplayCoupon()
    {
        updateDisplayList();
    }

    /**
     * Replaces each entry whose couponId equals entity's in both lists, then redraws the whole
     * list; with fewer than ten coupons both fields are the same list, so the second loop simply
     * repeats the replacement.
     */
    public void updateDisplayListData(CouponEntity entity){

        //フルランキング表示用クーポンデータ更新
        for(int i = 0; i < mEffectiveAllCouponList.size(); i++){
            if(mEffectiveAllCouponList.get(i).getCouponId().equals(entity.getCouponId())){
                mEffectiveAllCouponList.set(i, entity);
            }
        }

        for (int i = 0; i < mDisplayCouponList.size(); i++) {    //RecyclerViewの処理用データ更新
            if (mDisplayCouponList.get(i).getCouponId().equals(entity.getCouponId())) {
                mDisplayCouponList.set(i, entity);
            }
        }
        RecyclerView.Adapter adapter = mCouponListRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** プログレスを表示します。こちらを呼び出した場合表示の終了は自分でやってね。
     *
     */
    private void showProgress(boolean disableBack)
    {
        // 画面を非アクティブ（戻る、フッター操作などをすべて無効とする）
        mActionListener.setIsEnableNavigationController(false);

        // 表示
        mActionListener.showCover(disableBack);
    }

    /** プログレスを閉じます。こちらを呼び出した場合表示したのは誰でも閉じるよ。
     *
     */
    private void hideProgress()
    {
        // 画面をアクティブ（戻る、フッター操作などをすべて有効とする）
        mActionListener.setIsEnableNavigationController(true);

        // A swipe refresh shows its own spinner; stopping it here ends that indicator on the error
        // paths too.
        if(mCouponListSwipeRefresh.isRefreshing()){
            mCouponListSwipeRefresh.setRefreshing(false);
        }

        // 画面を行きかえす
        mActionListener.hideCover();
    }

    private void showMsgNoCoupon()
    {
        mNoCouponMsg.setVisibility(View.VISIBLE);
    }

    private void hideNoCouponMsg()
    {
        mNoCouponMsg.setVisibility(View.GONE);
    }

    /** リストの初期化処理 */
    private void initializeList()
    {
        // Adapterをnewして、RecyclerViewに設定
        listAdapter = new CouponListAdapter(getContext());
        // Clicks go through onItemClick so the click check and the parent listener apply.
        listAdapter.setOnItemClickListener((position, entity) ->{
            onItemClick(position, entity);
        });
        mCouponListRecyclerView.setAdapter(listAdapter);

        // リサイクルビューのサイズを固定にして、パフォーマンスを向上させる。
        // また、レイアウトマネージャーを設定（これがないと表示されない）
        mCouponListRecyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        mCouponListRecyclerView.setLayoutManager(layoutManager);

        //スワイプ更新
        mCouponListSwipeRefresh.setOnRefreshListener(() -> {
            // Passes disableBack false, unlike updateCoupon which passes true; no callback runs
            // after a swipe refresh.
            showProgress(false);

            //クーポンリストの更新
            updateCouponList(0, null);
        });

        //末尾までスクロールしたら少しずつ追加で読み込む
        mCouponListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener () {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    return;
                }
                int totalItemCount = adapter.getItemCount();
                // childCount counts the rows laid out and stands for the visible items: with first
                // visible position 4 and 6 children, a list of 10 items counts as reaching the
                // end.
                int lastVisibleItem = recyclerView.getChildCount();
                RecyclerView.LayoutManager RecyLayoutManager = recyclerView.getLayoutManager();
                if (RecyLayoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) RecyLayoutManager;
                    int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                    // 一番下に達したか？
                    if (totalItemCount == lastVisibleItem + firstVisibleItem) {
                        // データの追加処理
                        // Arraylistの表示数より多ければ,正規の表示数正規,少なければ残り分だけ表示する
                        if (mDisplayCouponList.size() < mEffectiveAllCouponList.size()) {
                            // With 25 coupons: the first page is 0-9; at the bottom 25 >= 10+10,
                            // so 10-19 are added; next time 25 < 30, so 20-24 are added; then both
                            // lists have equal size and loading stops. mShowListSize equals the
                            // display size here, so i continues where the display list ends.
                            if (mEffectiveAllCouponList.size() >= mDisplayCouponList.size() + ADD_MAX_SHOW_LIST_SIZE) {
                                for (int i = mShowListSize; i < mShowListSize + ADD_MAX_SHOW_LIST_SIZE; i++) {
                                    mDisplayCouponList.add(mEffectiveAllCouponList.get(i));
                                    adapter.notifyItemInserted(i);
                                }
                            } else {
                                for (int i = mShowListSize; i < mEffectiveAllCouponList.size(); i++) {
                                    mDisplayCouponList.add(mEffectiveAllCouponList.get(i));
                                    adapter.notifyItemInserted(i);
                                }
                            }
                            // 表示した数を更新
                            mShowListSize = mDisplayCouponList.size();
                            // Full redraw after the per-item insert notices.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /** リストの更新処理 */
    private void updateDisplayList()
    {
        // Reset first so a genre or sort change starts paging from the top; it stays 0 below ten
        // coupons, where the whole list is shown and the scroll listener finds nothing left to
        // add.
        mShowListSize = 0;      //リスト表示数を初期化（クーポン種別変更時に必要）
        CouponSortEnum cse = CouponSortEnum.Recommended;
        if (mCouponListFragmentListener != null) {
            cse = mCouponListFragmentListener.getSortEnum();
        }

        // 表示対象のクーポン一覧を取得
        mEffectiveAllCouponList = couponUseCase.getShowCouponList(new Date(), mGenre, cse);

        // Adapter に更新リストを設定
        mDisplayCouponList = new ArrayList<>();
        // Empty: the message replaces the list and the adapter is left with its previous data,
        // hidden.
        if (mEffectiveAllCouponList.size() == 0) {       //全くクーポンがない場合

            showMsgNoCoupon();
            mCouponListRecyclerView.setVisibility(View.GONE);

            return;
        } else if (mEffectiveAllCouponList.size() < SHOW_FIRST_MAX_LIST_SIZE) {     //最初の表示全件より小さい場合

            // Fewer than ten: the display list is the full list object itself.
            mDisplayCouponList = mEffectiveAllCouponList;

        } else {    //最初の表示以上の場合,決められた数を最初に表示する

            for (int i = 0; i < SHOW_FIRST_MAX_LIST_SIZE; i++) {
                mDisplayCouponList.add(mEffectiveAllCouponList.get(i));
            }

            //表示した数を更新
            mShowListSize = mDisplayCouponList.size();
        }

        hideNoCouponMsg();
        // 一番上へスクロールしてもとに戻す
        mCouponListRecyclerView.scrollToPosition(0);
        mCouponListRecyclerView.setVisibility(View.VISIBLE);
        // The adapter receives the new display list and redraws everything.
        listAdapter.setCouponList(mDisplayCouponList);
        listAdapter.notifyDataSetChanged();
    }

    /** クーポン一覧更新処理 */
    private void updateCouponList(final int retryCount, Runnable callback)
    {
        // retryCount allows one token refresh: AH01_02_0002 on the first try fetches an access
        // token and, if that succeeds, calls this method again with retryCount 1; a second
        // AH01_02_0002 or any other error just ends the progress.
        mCouponListGetTask = couponUseCase.getTaskCouponListGet(new UseCaseCallbackListener() {
            @Override
            public void onSuccess() {
                // リスト更新
                updateDisplayList();

                // The parent is told after the lists are rebuilt, so it sees the new data.
                if (mCouponListFragmentListener != null) {
                    mCouponListFragmentListener.refreshOtherFragment();
                }

                if(mCouponListSwipeRefresh.isRefreshing()){
                    mCouponListSwipeRefresh.setRefreshing(false);
                }

                // 新着クーポンバッジを非表示
                PreferenceData.setFooterBadgeCoupon(PreferenceData.badgeIconEnum.Hide);

                // callback runs before hideProgress, while navigation is still disabled.
                if (callback != null) {
                    callback.run();
                }

                // プログレス停止＋ナビ開始
                hideProgress();
            }

            @Override
            public void onError(ResultCodeEnum rce) {
                if (rce == ResultCodeEnum.AH01_02_0002 && retryCount < 1) {
                    mGetAccessTokenTask = memberUseCase.getTaskGetAccessToken(new UseCaseCallbackListener() {
                        @Override
                        public void onSuccess() {
                            int count = retryCount + 1;
                            updateCouponList(count, callback);
                        }

                        @Override
                        public void onError(ResultCodeEnum rce) {

                            // プログレス停止＋ナビ開始
                            hideProgress();

                            // アクセストークン取得失敗時のアラート
                            if (rce == ResultCodeEnum.AH01_02_0001) {
                                // Only AH01_02_0001 from the token fetch shows a dialog, whose
                                // handler finishes the Activity; other token errors just end the
                                // progress.
                                mActionListener.showDialog(rce.getDialogSetting(dialogKey -> {
                                    // 終了処理
                                    mActionListener.finishActivity();
                                }));
                            }
                        }
                    });
                    mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // プログレス停止＋ナビ開始
                    hideProgress();
                }
            }
        });
        // Runs on the shared thread pool rather than AsyncTask's serial executor, so it does not
        // queue behind other tasks.
        mCouponListGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
