/*
 * Shows the user's saved favorite stores as a list that can be reordered and edited, and saves the
 * edited order back through the API. onCreateView reads the locally stored favorites. If there are
 * any, UpdateFavoriteStoreThread walks them one at a time: it calls searchShopByStoreId for each
 * and polls canStoreApiFlg until that lookup's callback sets it back to true, then reveals the
 * list. The edit button's tag switches between "edit" (normal mode) and "edit_fin" (editing), and
 * that tag decides whether tapping a row opens the store detail screen or removes the row.
 * Finishing an edit sends the current order through updateFavoriteStore, and edit mode only ends
 * when that save succeeds. For both API calls, an expired access token (AH01_02_0002) leads to one
 * token refresh and one retry.
 */
package jp.syladex.sugitomo.presenter.fragment.favoritestore;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.FavoriteStoreEntity;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerStore;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.usecases.FavoriteStoreUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.FavoriteStoreListGetTask;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.StoreGetTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.adapter.SortableListViewAdapter;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogListener;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;
import jp.syladex.sugitomo.presenter.views.SortableListView;

/**
 * お気に入り店舗一覧画面
 */
public class FavoriteStoreListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used as the log tag for every LogUtil call in this class, including those in the inner
     * thread and listener classes.
     */
    public static final String TAG = FavoriteStoreListFragment.class.getSimpleName();

    /**
     * Message shown instead of the list when there are no favorites; hideFavoriteStore and
     * showFavoriteStore switch between the two.
     */
    @BindView(R.id.no_favorite_store)
    TextView mNoFavoriteStore;
    @BindView(R.id.favorite_store_list_view)
    SortableListView mSortableListView;
    @BindView(R.id.favorite_store_edit)
    ImageButton mFavoriteStoreEdit;
    @BindView(R.id.search_favorite_store)
    ImageButton mSearchFavoriteStore;
    /**
     * Made visible and raised in front of its siblings while editing, and hidden again when
     * editing ends.
     */
    @BindView(R.id.cover_favorite_store_register_button_area)
    View mCoverFavoriteStoreRegisterButtonArea;

    //店舗リスト
    private List<SearchShopEntity> mStoreEntityList = new ArrayList<>();
    //お気に入り店舗リスト
    private List<FavoriteStoreEntity> mFavoriteStoreEntityList;
    //移動位置
    int mDraggingPosition;
    //お気に入り店舗リストアダプター
    private SortableListViewAdapter mSortableListViewAdapter;
    //お気に入り店舗更新スレッド
    private UpdateFavoriteStoreThread mUpdateFavoriteStoreThread;
    //ViewのUnbinder
    private Unbinder mUnbinder;
    //現在の画面が切り替え可能かの判定フラグ
    private boolean canFragmentChange = true;
    //編集時に削除されたIDリスト
    private List<String> mDeleteStoreIdList;
    //店舗取得API用タスク
    private StoreGetTask mStoreGetTask;
    //アクセストークン取得API用タスク
    private GetAccessTokenTask mGetAccessTokenTask;
    /**
     * 店舗取得APIの呼び出しを直列化するための制御フラグ
     */
    private volatile boolean canStoreApiFlg = true;
    //お気に入り店舗リスト取得
    private FavoriteStoreListGetTask mFavoriteStoreListGetTask;

    /**
     * クリックアクションの定義
     */
    @Override
    public void onClick(View v) {
        LogUtil.debugLog(TAG, "Click : button");
        // Handles only the edit button and the search button; clicks on any other view ID do
        // nothing.
        switch (v.getId()) {
            case R.id.favorite_store_edit:
                LogUtil.debugLog(TAG, "Click : [edit]button");
                //タグ取得
                if (mFavoriteStoreEdit.getTag().equals("edit")) {
                    //編集開始
                    editFavoriteStore();
                } else {
                    //編集完了
                    finEditFavoriteStoreStart();
                }
                // The adapter is null until loading has built the list, so this check skips the
                // redraw if the button is tapped before then.
                if (mSortableListViewAdapter != null) {
                    mSortableListViewAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.search_favorite_store:
                // canFragmentChange blocks a second navigation from repeated taps; onResume sets
                // it back to true when this screen returns.
                if(canFragmentChange) {
                    canFragmentChange = false;
                    LogUtil.debugLog(TAG, "Click : [search_favorite_store]button");
                    mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.SearchShop);
                }
                break;
        }
    }

    /**
     * アイテムのクリックアクションの定義
     *
     * @param parent   ListViewのView
     * @param view     ListViewのItemView
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.debugLog(TAG, "ClickItem : FavoriteStoreList");
        // Branches on the ID of the tapped item view, so the row body and its arrow button get
        // different handling.
        switch (view.getId()) {
            case R.id.list_cell:
                LogUtil.debugLog(TAG, "ClickItem : FavoriteStoreListItem");
                // Only in normal mode (tag "edit") does tapping a row body open the detail screen;
                // in edit mode a tap on the row body does nothing.
                if (mFavoriteStoreEdit.getTag().toString().equals("edit")) {
                    if (canFragmentChange) {
                        canFragmentChange = false;
                        //お気に入り店舗アイテムクリック
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        // The position indexes mStoreEntityList, the same list the adapter was
                        // built from, so it matches the tapped row.
                        data.put("storeId", mStoreEntityList.get(position).getStoreId());

                        mActionListener.onContentMainAction(
                                EnumInfo.ChangeFragmentEnum.SearchShopDetail, data);
                    }
                }
                break;
            case R.id.list_arrow_button:
                LogUtil.debugLog(TAG, "ClickItem : FavoriteStoreListDelete");
                // In normal mode the arrow behaves like a tap on the row; in edit mode it removes
                // the row instead.
                if (mFavoriteStoreEdit.getTag().equals("edit")) {
                    if (canFragmentChange) {
                        canFragmentChange = false;
                        //お気に入り店舗アイテムクリック
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("storeId", mStoreEntityList.get(position).getStoreId());

                        mActionListener.onContentMainAction(
                                EnumInfo.ChangeFragmentEnum.SearchShopDetail, data);
                    }
                } else {
                    //編集中は削除
                    mDeleteStoreIdList.add(mStoreEntityList.get(position).getStoreId());
                    // This removal is local only. The server only sees it when editing finishes
                    // and updateFavoriteStore sends whatever is left in mStoreEntityList. For
                    // example, with [A, B, C], removing position 1 leaves [A, C] and records B for
                    // a "Delete" event.
                    mStoreEntityList.remove(position);
                    mSortableListViewAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onCreateView(View view) {
        // The screen name is reported through both the standard and the custom screen-view calls
        // before the views are bound.
        LogUtil.debugLog(TAG, "onCreateView");
        //画面名送信
        mActionListener.sendScreenView("/passmart/favorite_store");
        mActionListener.sendCustomScreenView("/passmart/favorite_store","");

        // Must come before setupFirstView, which uses the bound buttons and list view.
        mUnbinder = ButterKnife.bind(this, view);

        //初期画面表示セットアップ
        setupFirstView();

        // Reads the favorites from local storage. The loading thread iterates this list, and the
        // displayed detail list is built from it.
        mFavoriteStoreEntityList = new FavoriteStoreUseCase().getAllFavoriteStoreList();
        LogUtil.debugLog(TAG, "getAllFavoriteStoreList result(size) :" + mFavoriteStoreEntityList.size());

        //一覧取得（スレッド内でAPIコールする）
        if (mFavoriteStoreEntityList.size() == 0) {
            //お気に入りがない場合
            hideFavoriteStore();
        } else {
            //一覧取得処理実行
            updateShowFavoriteStoreList();
        }
        //編集時に削除された店舗のIDリスト
        mDeleteStoreIdList = new ArrayList<>();

    }

    @Override
    public void onResume() {
        // Returning from the search or detail screen lands here, so the navigation guard is
        // re-armed.
        LogUtil.debugLog(TAG, "onResume");
        super.onResume();
        canFragmentChange = true;
    }

    /**
     * 画面の非表示化の処理
     */
    @Override
    public void onDestroyView() {
        // Stops any work still in progress so that no callback or loop keeps touching this screen
        // after its views are gone.
        super.onDestroyView();

        //店舗取得APIのタスクをキャンセルする
        if(mStoreGetTask != null) {
            // When a lookup is still pending, the cover and navigation lock held during loading
            // are released here along with the cancellation.
            mStoreGetTask.cancel(true);
            mStoreGetTask = null;

            mActionListener.hideCover();
            mActionListener.setIsEnableNavigationController(true);
        }

        //APIのタスクをキャンセルする
        if(mFavoriteStoreListGetTask != null) {
            // Same release for a save that is still in progress when the view is destroyed.
            mFavoriteStoreListGetTask.cancel(true);
            mFavoriteStoreListGetTask = null;

            mActionListener.hideCover();
            mActionListener.setIsEnableNavigationController(true);
        }

        //チェックスレッドを停止する
        if(mUpdateFavoriteStoreThread!= null) {
            // stopThread only clears runThread. The thread is not interrupted, so it exits on its
            // next 10 ms poll or when the current store finishes.
            mUpdateFavoriteStoreThread.stopThread();
        }

        //ViewのbindをUnbindする
        mUnbinder.unbind();
    }

    /**
     * 初期画面表示セットアップ
     */
    private void setupFirstView() {
        LogUtil.debugLog(TAG, "setupFirstView");

        // The tag is the mode flag read by onClick and onItemClick: "edit" means normal mode,
        // "edit_fin" means editing.
        mFavoriteStoreEdit.setTag("edit");
        //ドラッグ位置初期化
        mDraggingPosition = -1;

        // Both buttons route to onClick, which tells them apart by view ID.
        mFavoriteStoreEdit.setOnClickListener(this);
        mSearchFavoriteStore.setOnClickListener(this);
        mSortableListView.setDragListener(new SortableListDragListener());
        // Dragging stays off until editFavoriteStore turns it on.
        mSortableListView.setSortable(false);
    }

    /**
     * お気に入り店舗編集モード開始
     */
    private void editFavoriteStore() {
        LogUtil.debugLog(TAG, "editFavoriteStore");
        // Navigation stays locked for the whole edit. finEditFavoriteStoreEnd does not unlock it;
        // the save's callbacks do.
        mActionListener.setIsEnableNavigationController(false);

        // Switching the tag is what turns row taps into deletions in onItemClick.
        mFavoriteStoreEdit.setTag("edit_fin");
        mFavoriteStoreEdit.setBackgroundResource(R.drawable.favorite_store_btn_edit_fin);
        // bringToFront places the cover above its siblings in the layout, alongside the navigation
        // cover shown next.
        mCoverFavoriteStoreRegisterButtonArea.setVisibility(View.VISIBLE);
        mCoverFavoriteStoreRegisterButtonArea.bringToFront();
        mActionListener.showNavigationCover();
        // Turns on dragging, so SortableListDragListener starts receiving reorder events.
        mSortableListView.setSortable(true);
    }

    /**
     * お気に入り店舗編集モード終了処理
     */
    private void finEditFavoriteStoreStart() {
        LogUtil.debugLog(TAG, "finEditFavoriteStoreStart");
        // Starts the save with retry count 0. Edit mode only ends in the success callback, so if
        // the save fails the tag stays "edit_fin" and the user can tap finish again.
        updateFavoriteStore(0);
        // Sends one "Delete" event for each store removed during this edit, as soon as the save
        // starts and without waiting for its result. The list is then cleared for the next edit.
        for(String storeId : mDeleteStoreIdList) {
            mActionListener.sendCustomView("Store", "Delete", storeId);
        }
        mDeleteStoreIdList.clear();
    }

    /**
     * お気に入り店舗編集モード終了(アニメーション終了)処理
     */

    private void finEditFavoriteStoreEnd() {
        LogUtil.debugLog(TAG, "finEditFavoriteStoreEnd");

        // Undoes each step of editFavoriteStore except the navigation lock, which the calling
        // success callback releases.
        mFavoriteStoreEdit.setTag("edit");
        mFavoriteStoreEdit.setBackgroundResource(R.drawable.favorite_store_btn_edit);
        mCoverFavoriteStoreRegisterButtonArea.setVisibility(View.INVISIBLE);
        mActionListener.hideNavigationCover();
        mSortableListView.setSortable(false);
        // Redraws rows so they reflect normal mode again.
        if (mSortableListViewAdapter != null) {
            mSortableListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * お気に入り店舗がない場合の表示
     */
    private void hideFavoriteStore() {
        LogUtil.debugLog(TAG, "hideFavoriteStore");
        // The list is made INVISIBLE, so it keeps its layout space, while showFavoriteStore makes
        // the message GONE.
        mSortableListView.setVisibility(View.INVISIBLE);
        mNoFavoriteStore.setVisibility(View.VISIBLE);
    }

    /**
     * お気に入り店舗がある場合の表示
     */
    private void showFavoriteStore() {
        LogUtil.debugLog(TAG, "showFavoriteStore");
        mSortableListView.setVisibility(View.VISIBLE);
        mNoFavoriteStore.setVisibility(View.GONE);
    }

    /*
     * お気に入り店舗リストの表示切り替え
     */
    private void updateShowFavoriteStoreList() {
        LogUtil.debugLog(TAG, "updateShowFavoriteStoreList");
        // Locks navigation and shows the cover before the thread starts, so the screen is covered
        // from the very first frame.
        mActionListener.setIsEnableNavigationController(false);
        mActionListener.showCover(true);

        // A new thread is created for each call. setupThread sets runThread to true before start,
        // so the loop can run.
        mUpdateFavoriteStoreThread = new UpdateFavoriteStoreThread();
        mUpdateFavoriteStoreThread.setupThread();
        mUpdateFavoriteStoreThread.start();

        // Navigation is unlocked right after the start, but the thread's first step posts a lock
        // again on the UI thread, and its last step unlocks it once loading ends.
        mActionListener.setIsEnableNavigationController(true);
    }

    /*
     * お気に入り店舗リスト表示
     */
    private void setFavoriteStoreList() {
        LogUtil.debugLog(TAG, "setFavoriteStoreList");
        // getActivity returns null once the fragment is detached. In that case no adapter is built
        // and the list is left as it is.
        if(this.getActivity() != null) {
            // Label for stores that are closed, passed to the adapter.
            String closeString = getResources().getString(R.string.favoriteShop_closedShopName);
            // A new adapter is built from the current mStoreEntityList on every call and replaces
            // the previous one.
            mSortableListViewAdapter = new SortableListViewAdapter(this.getActivity(), R.layout.item_text_list2, mStoreEntityList, mFavoriteStoreEdit, closeString);

            final SortableListView listView = mSortableListView;
            if (listView != null) {
                // Alpha 128 of 255 gives a black background at about half opacity behind the rows.
                listView.setBackgroundColor(Color.argb(128, 0, 0, 0));
                listView.setAdapter(mSortableListViewAdapter);
                // Row taps go to onItemClick.
                listView.setOnItemClickListener(this);
            }
        }
    }

    /**
     * 店舗IDから店舗情報検索
     * @param storeId 店舗ID
     * @param retryCount
     */
    private void searchShopByStoreId(String storeId, int retryCount) {
        LogUtil.debugLog(TAG, "searchShopByStoreId");

        // The task's callbacks run after this method returns. The branches below set
        // canStoreApiFlg back to true, some of them only when their dialog is dismissed, and that
        // is what lets UpdateFavoriteStoreThread go on to the next store.
        mStoreGetTask = new FavoriteStoreUseCase().getTaskStoreByStoreId(storeId, new UseCaseCallBackListenerStore() {
            @Override
            public void onSuccess(SearchShopEntity resultStoreEntity) {
                LogUtil.debugLog(TAG, "onSuccess : searchShopByStoreId");

                // The detail list is rebuilt for all favorites and the adapter is recreated, so
                // the list is redrawn after each store's lookup.
                mStoreEntityList = new FavoriteStoreUseCase().getAllFavoriteStoreDetailList(mFavoriteStoreEntityList);
                setFavoriteStoreList();

                // Releases the thread that is waiting for this lookup.
                canStoreApiFlg = true;

            }

            @Override
            public void onError(ResultCodeEnum resultCodeEnum) {
                LogUtil.debugLog(TAG, "onError : searchShopByStoreId");
                // Retry scheme: a first failure with AH01_02_0002 at retryCount 0 refreshes the
                // token and then calls this method again with retryCount 1. If that call fails
                // with the same code, the branch below shows a dialog instead of retrying again.
                if(resultCodeEnum == ResultCodeEnum.AH01_02_0002 && retryCount<1) {
                    //アクセストークンアップデート実行
                    MemberUseCase memberUseCase = new MemberUseCase();
                    mGetAccessTokenTask = memberUseCase.getTaskGetAccessToken(new UseCaseCallbackListener() {
                        @Override
                        public void onSuccess() {
                            // retryCount is captured from the enclosing call, so the incremented
                            // value goes in a new local.
                            int retryCountInc = retryCount + 1;
                            searchShopByStoreId(storeId,retryCountInc);
                        }

                        @Override
                        public void onError(ResultCodeEnum resultCodeEnum) {
                            // The cover and navigation are UI state, so they are changed on the UI
                            // thread and only while an activity is attached.
                            if (FavoriteStoreListFragment.this.getActivity() != null) {
                                FavoriteStoreListFragment.this.getActivity().runOnUiThread(() -> {
                                    mActionListener.hideCover();
                                    mActionListener.setIsEnableNavigationController(true);
                                });
                            }
                            // ログイン画面に戻す
                            if (resultCodeEnum == ResultCodeEnum.AH01_02_0001) {
                                // If the token refresh itself returns AH01_02_0001, dismissing the
                                // dialog closes the activity.
                                mActionListener.showDialog(
                                        resultCodeEnum.getDialogSetting(dialogKeyEnum -> mActionListener.finishActivity()));

                                // それ以外のエラーはエラーダイアログ表示（戻る）
                            } else {
                                // For any other refresh error, dismissing the dialog stops the
                                // loading thread and releases its wait. The thread then leaves its
                                // loop and runs its final UI step.
                                mActionListener.showDialog(
                                        resultCodeEnum.getDialogSetting(dialogKeyEnum -> {
                                            // 確認中スレッドの停止
                                            mUpdateFavoriteStoreThread.stopThread();
                                            canStoreApiFlg = true;
                                        }));
                            }
                        }
                    });
                    // Runs on the thread-pool executor, so it does not wait behind other
                    // AsyncTasks queued on the default serial executor. No parameters are passed.
                    mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                }else if(resultCodeEnum == ResultCodeEnum.AH01_02_0002 && retryCount==1) {
                    // The second token failure for this store: dismissing the dialog stops
                    // loading, releases the wait and restores the cover and navigation directly.
                    mActionListener.showDialog(
                    resultCodeEnum.getDialogSetting(dialogKeyEnum -> {
                        mUpdateFavoriteStoreThread.stopThread();
                        canStoreApiFlg = true;
                        mActionListener.hideCover();
                        mActionListener.setIsEnableNavigationController(true);
                    }));
                }else{
                    //リスト作成
                    mStoreEntityList = new FavoriteStoreUseCase().getAllFavoriteStoreDetailList(mFavoriteStoreEntityList);
                    // Any other error takes the same rebuild path as success and releases the
                    // wait, so one failed store does not stop the rest from loading.
                    setFavoriteStoreList();

                    mActionListener.hideCover();
                    mActionListener.setIsEnableNavigationController(true);
                    canStoreApiFlg = true;
                }
            }
        });
        // Starts the lookup. The caller does not wait here; the thread waits through
        // canStoreApiFlg instead.
        mStoreGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    /**
     * お気に入り店舗更新
     */
    private void updateFavoriteStore(int retryCount) {
        LogUtil.debugLog(TAG, "updateFavoriteStore");
        // The screen is covered and navigation locked until one of the callbacks below releases
        // them.
        mActionListener.showCover(true);
        mActionListener.setIsEnableNavigationController(false);

        // Builds the request from the current display order, with only the store ID set. For
        // example, if the rows show [C, A] after a drag, the request is [C, A], and any removed
        // stores are left out.
        final List<FavoriteStoreEntity> entityList = new ArrayList<>();
        for (SearchShopEntity searchShopEntity : mStoreEntityList) {
            final FavoriteStoreEntity favoriteStoreEntity = new FavoriteStoreEntity();
            favoriteStoreEntity.setStoreId(searchShopEntity.getStoreId());
            entityList.add(favoriteStoreEntity);
        }

        final FavoriteStoreUseCase favoriteStoreUseCase = new FavoriteStoreUseCase();
        // The server is updated first. Only on success is the same list written locally and edit
        // mode ended.
        mFavoriteStoreListGetTask = favoriteStoreUseCase.getTaskFavoriteStore(entityList, new UseCaseCallbackListener() {
            @Override
            public void onSuccess() {
                LogUtil.debugLog(TAG, "onSuccess : updateFavoriteStore");
                favoriteStoreUseCase.registFavoriteStoreListFromFavoriteStoreEntityList(entityList);
                finEditFavoriteStoreEnd();
                // Re-reads the local list, so later loads follow the saved order and the empty or
                // non-empty view matches what was saved.
                mFavoriteStoreEntityList = favoriteStoreUseCase.getAllFavoriteStoreList();
                // Removing every store during the edit leads to the empty-state message here.
                if (mFavoriteStoreEntityList.size() == 0) {
                    hideFavoriteStore();
                } else {
                    showFavoriteStore();
                }

                mActionListener.hideCover();
                mActionListener.setIsEnableNavigationController(true);
            }

            @Override
            public void onError(ResultCodeEnum resultCodeEnum) {
                LogUtil.debugLog(TAG, "onError : updateFavoriteStore");
                // Same single token-refresh retry as in searchShopByStoreId, with retryCount going
                // from 0 to 1.
                if(resultCodeEnum == ResultCodeEnum.AH01_02_0002 && retryCount<1) {
                    //アクセストークンアップデート実行
                    MemberUseCase memberUseCase = new MemberUseCase();
                    mGetAccessTokenTask = memberUseCase.getTaskGetAccessToken(new UseCaseCallbackListener() {
                        @Override
                        public void onSuccess() {
                            int retryCountInc = retryCount + 1;
                            updateFavoriteStore(retryCountInc);

                        }
                        @Override
                        public void onError(ResultCodeEnum resultCodeEnum) {
                            mActionListener.hideCover();
                            mActionListener.setIsEnableNavigationController(true);
                            // ログイン画面に戻す
                            if (resultCodeEnum == ResultCodeEnum.AH01_02_0001) {
                                mActionListener.showDialog(
                                        resultCodeEnum.getDialogSetting(dialogKeyEnum -> mActionListener.finishActivity()));

                                // それ以外のエラーはエラーダイアログ表示（戻る）
                            } else {
                                // Dismissing only closes the dialog. Edit mode stays on, so the
                                // save can be tried again.
                                mActionListener.showDialog(resultCodeEnum.getDialogSetting(dialogKeyEnum -> {
                                }));
                            }
                        }
                    });
                    mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                } else {
                    // Other errors, and a second AH01_02_0002 failure, restore the screen and show
                    // the error. Because finEditFavoriteStoreEnd is not called, editing continues.
                    mActionListener.hideCover();
                    mActionListener.setIsEnableNavigationController(true);
                    mActionListener.showDialog(
                            resultCodeEnum.getDialogSetting(dialogKeyEnum -> {
                            }));
                }
            }
        });
        // Starts the save on the thread-pool executor.
        mFavoriteStoreListGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    /**
     * 登録された店舗をそれぞれAPIより情報取得し、スレッドを待ち合わせ画面に反映されるクラス
     */
    private class UpdateFavoriteStoreThread extends Thread {
        /**
         * volatile so that a stopThread call from the UI thread is seen by the polling loop.
         * canStoreApiFlg is volatile for the same reason, since callbacks set it from outside this
         * thread.
         */
        private volatile boolean runThread = true;
        @Override
        public void run() {
            LogUtil.debugLog(TAG, "Run : UpdateFavoriteStoreThread");

            // Cover and navigation calls must run on the UI thread, so they are posted there, and
            // only while an activity is attached.
            if(FavoriteStoreListFragment.this.getActivity() != null){
                FavoriteStoreListFragment.this.getActivity().runOnUiThread(() -> {
                    mActionListener.showCover(true);
                    mActionListener.setIsEnableNavigationController(false);
                });
            }

            // Looks stores up one at a time, in their stored order.
            for (FavoriteStoreEntity favoriteStoreEntity : mFavoriteStoreEntityList) {

                // Cleared before the lookup starts, so the wait below cannot pass until that
                // lookup's callback sets it to true again.
                canStoreApiFlg = false;
                // 店舗IDから店舗情報の取得
                searchShopByStoreId(favoriteStoreEntity.getStoreId(), 0);

                // APIから情報を取得する都度スレッドを待機させ、処理が終了するまでスレッドを進行させない
                while(!canStoreApiFlg && runThread) {
                    // API処理の完了待ち
                    try {
                        // Polls every 10 ms until the lookup finishes or the thread is stopped.
                        TimeUnit.MILLISECONDS.sleep(10);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and polling goes on; stopping depends on
                        // runThread.
                        e.printStackTrace();
                    }
                }

                // After a stop, the remaining stores are skipped and the thread goes straight to
                // the final UI step.
                if(!runThread) {
                    break;
                }

            }

            // Runs both after a full pass and after a stop, so the cover and the navigation lock
            // are always released when an activity is attached.
            if(FavoriteStoreListFragment.this.getActivity() != null){
                FavoriteStoreListFragment.this.getActivity().runOnUiThread(() -> {
                    // 確認中スレッドの終了
                    if (mSortableListView != null) {
                        // The list view reference is null after onDestroyView unbinds the views,
                        // and in that case showFavoriteStore is skipped.
                        showFavoriteStore();
                    }

                    mActionListener.hideCover();
                    mActionListener.setIsEnableNavigationController(true);
                });
            }

        }

        /**
         * スレッドの停止
         */
        private void stopThread() {
            // Read by the wait loop and the per-store loop; setupThread sets it back to true for
            // the next run.
            this.runThread = false;
            LogUtil.debugLog(TAG, "Stop : UpdateFavoriteStoreThread");
        }

        /**
         * スレッドのセットアップ
         */
        private void setupThread() {
            // Called before start so a new run begins in the running state.
            this.runThread = true;
            LogUtil.debugLog(TAG, "SetUp : UpdateFavoriteStoreThread");
        }

    }


    /**
     * お気に入り店舗編集用のドラッグリスナークラス
     */
    class SortableListDragListener extends SortableListView.SimpleDragListener {

        @Override
        public int onStartDrag(int position) {
            // Records the dragged row, then highlights the row view tagged "POSITION_" followed by
            // its index. The same position is returned.
            mDraggingPosition = position;
            mSortableListView.invalidateViews();
            RelativeLayout relativeLayout = (RelativeLayout)mSortableListView.findViewWithTag("POSITION_"+position);
            relativeLayout.setBackgroundColor(FavoriteStoreListFragment.this.getResources().getColor(R.color.Favorite_store_sort_back_ground));
            return position;
        }

        @Override
        public int onDuringDrag(int positionFrom, int positionTo) {
            // Negative positions and moves onto the same row change nothing, and positionFrom is
            // returned.
            if(positionFrom < 0 || positionTo < 0 || positionFrom==positionTo)
                return positionFrom;

            RelativeLayout relativeLayout;
            int count = positionFrom;
            SearchShopEntity temp;

            // Moving down shifts the rows in between up by one and drops the dragged item at the
            // target. For example, [A, B, C, D] moved from 1 to 3: temp=B, slot 1=C, slot 2=D,
            // slot 3=B, giving [A, C, D, B]. The highlight follows count as it goes.
            if(positionFrom < positionTo) {
                temp = mStoreEntityList.get(count);
                while(count < positionTo) {
                    relativeLayout = (RelativeLayout) mSortableListView.findViewWithTag("POSITION_"+count);
                    relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                    try {
                        mStoreEntityList.set(count,mStoreEntityList.get(count+1));
                    } catch(NullPointerException e) {
                        e.printStackTrace();
                    }

                    count++;
                    relativeLayout = (RelativeLayout) mSortableListView.findViewWithTag("POSITION_"+count);
                    relativeLayout.setBackgroundColor(FavoriteStoreListFragment.this.getResources().getColor(R.color.Favorite_store_sort_back_ground));
                }
                mStoreEntityList.set(positionTo,temp);
                // After the loop, count equals positionTo, so this clears the highlight and the
                // next step sets it again, leaving only the target row highlighted.
                relativeLayout = (RelativeLayout) mSortableListView.findViewWithTag("POSITION_"+count);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                relativeLayout = (RelativeLayout) mSortableListView.findViewWithTag("POSITION_"+positionTo);
                relativeLayout.setBackgroundColor(FavoriteStoreListFragment.this.getResources().getColor(R.color.Favorite_store_sort_back_ground));
            }else if(positionFrom > positionTo) {
                temp = mStoreEntityList.get(count);
                while(count > positionTo) {
                    relativeLayout = (RelativeLayout) mSortableListView.findViewWithTag("POSITION_"+count);
                    relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                    try{
                        mStoreEntityList.set(count,mStoreEntityList.get(count-1));
                    } catch(NullPointerException e) {
                        e.printStackTrace();
                    }

                    count--;
                    relativeLayout = (RelativeLayout) mSortableListView.findViewWithTag("POSITION_"+count);
                    relativeLayout.setBackgroundColor(FavoriteStoreListFragment.this.getResources().getColor(R.color.Favorite_store_sort_back_ground));
                }
                mStoreEntityList.set(positionTo,temp);
                relativeLayout = (RelativeLayout) mSortableListView.findViewWithTag("POSITION_"+count);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                relativeLayout = (RelativeLayout) mSortableListView.findViewWithTag("POSITION_"+positionTo);
                relativeLayout.setBackgroundColor(FavoriteStoreListFragment.this.getResources().getColor(R.color.Favorite_store_sort_back_ground));
            }
            // The target becomes the current dragging position, and the rows are redrawn in their
            // new order.
            mDraggingPosition = positionTo;
            mSortableListView.invalidateViews();
            return positionTo;
        }

        @Override
        public boolean onStopDrag(int positionFrom, int positionTo) {
            // A positionTo of -1 is handled as a drop back at positionFrom, so the highlight
            // lookup below uses a valid tag.
            if(positionTo == -1)
                positionTo = positionFrom;

            // Clears the drag state and removes the highlight from the final row before handing
            // off to the base listener.
            mDraggingPosition = -1;
            mSortableListView.invalidateViews();
            RelativeLayout relativeLayout = (RelativeLayout) mSortableListView.findViewWithTag("POSITION_"+positionTo);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            super.onStopDrag(positionFrom, positionTo);
            return false;
        }
    }

    @Override
    protected int getInflateViewId() {
        // Layout resource that BaseFragment inflates for this screen.
        return R.layout.frg_favorite_store_list;
    }

}
