/*
 * Shows one store's details. It asks the server for the store by the id in its arguments, then
 * either embeds a map child fragment for that store or shows a no-map image, and adds a separate
 * info fragment to the activity. A full-screen cover and disabled navigation stay on from the
 * request until the info is placed and, when there is a map, until a background thread sees the
 * map fragment report that it has drawn. If committing the map transaction throws
 * IllegalStateException, a second thread waits for onResume to clear the shared Frameout flag and
 * then retries. onDestroyView cancels the tasks and stops both threads before the views are
 * unbound.
 */
package jp.syladex.sugitomo.presenter.fragment.searchshop;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerStore;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.SearchShopUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.StoreGetTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;

public class SearchShopDetailFragment extends BaseFragment {
    public static final String TAG = SearchShopDetailFragment.class.getSimpleName();

    @BindView(R.id.search_shop_detail_top) RelativeLayout mSearchShopDetailTop;
    @BindView(R.id.search_shop_detail_no_data_message) TextView mSearchShopDetailNoDataMessage;
    @BindView(R.id.search_shop_detail_img_map_box) FrameLayout mSearchShopMapArea;
    @BindView(R.id.search_shop_detail_no_map_img) ImageView mSearchShopDetailNoMapImg;

    private Unbinder mUnbinder;
    private ScrollView mScrollView;
    private String storeId;
    private float mLatitude;
    private float mLongitude;
    private SearchShopEntity mShopEntity;

    /**
     * Tasks and polling threads are kept in fields so that onDestroyView can cancel or stop them.
     */
    private GetAccessTokenTask mGetAccessTokenTask;
    private StoreGetTask mStoreGetTask;
    private WaitThreadWithShowMap mWaitThreadWithShowMap;
    private WaitMapDisplayedThread mWaitMapDisplayedThread = null;

    /**
     * Current map child fragment. showMap replaces it, and WaitMapDisplayedThread polls it from a
     * background thread.
     */
    private SearchShopSetMapImageFragment searchShopSetMapImageFragment = null;
    private FragmentTransaction fragmentTransaction = null;
    /**
     * The info fragment goes into the activity's fragment manager, not the child one, so it is not
     * removed with this fragment and onDestroyView removes it explicitly.
     */
    private SearchShopDetailInfoFragment searchShopDetailInfoFragment = null;

    //フラグメント外れ中判別用フラグ。true:外れ中。false:外れ中でない
    private volatile boolean Frameout = false;

    //表示済みフラグ
    boolean displayedMapFlg = false;
    /**
     * Set when the store has no coordinates, so that setSearchShopInfomation drops the cover at
     * once instead of waiting for a map.
     */
    boolean noMapflg = false;

    @Override
    protected void onCreateView(View view) {
        LogUtil.debugLog(TAG, "onCreateView");

        // Views must be bound before searchShopByStoreId touches them. The Unbinder is released in
        // onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);

        Bundle arg = getArguments();
        mScrollView =  view.findViewById(R.id.scroll_Body);

        storeId = arg.getString("storeId");
        LogUtil.debugLog(TAG, "show StoreId : "+ storeId);

        mActionListener.sendScreenView("/passmart/show_store/"+ storeId);
        mActionListener.sendCustomScreenView("/passmart/show_store", storeId);

        // A missing coordinate key gives null, and Float.parseFloat(null) throws
        // NullPointerException, so both values fall back to 0. These argument coordinates, not the
        // store's own, are what get passed on to the map and info fragments.
        try{
            mLatitude = Float.parseFloat(arg.getString("mLatitude"));
            mLongitude = Float.parseFloat(arg.getString("mLongitude"));
            LogUtil.debugLog(TAG, "get Latitude : "+ mLatitude);
            LogUtil.debugLog(TAG, "get Longitude : "+ mLongitude);

        }catch (NullPointerException e){
            e.printStackTrace();
            mLatitude = 0f;
            mLongitude = 0f;
        }

        // The first attempt uses retryCount 0, which allows one access-token refresh and retry.
        searchShopByStoreId(0);
    }

    @Override
    public void onResume() {
        // Clearing Frameout here releases any WaitThreadWithShowMap that is polling for the
        // fragment to come back.
        LogUtil.debugLog(TAG, "onResume");
        super.onResume();
        //フラグメント着脱中判別用フラグをfalseにする
        Frameout = false;

    }

    @Override
    public void onPause() {
        // While Frameout is true, a WaitThreadWithShowMap started after a failed commit keeps
        // sleeping.
        LogUtil.debugLog(TAG, "onPause");
        //フラグメント着脱中判別用フラグをtrueにする
        Frameout = true;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugLog(TAG, "onDestroyView");
        // The info fragment would outlive this view unless removed here. commitAllowingStateLoss
        // avoids the exception that commit throws after state is saved.
        if (searchShopDetailInfoFragment != null){
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(searchShopDetailInfoFragment).commitAllowingStateLoss();
            }
            searchShopDetailInfoFragment = null;
        }

        if (mStoreGetTask != null) {
            mStoreGetTask.cancel(true);
            mStoreGetTask = null;
        }

        if (mGetAccessTokenTask != null){
            mGetAccessTokenTask.cancel(true);
        }

        // stopThread only clears a flag. A sleeping thread exits at its next loop check, and the
        // runnable it posts checks the flag again before calling showMap.
        if(mWaitThreadWithShowMap!=null){
            mWaitThreadWithShowMap.stopThread();
            mWaitThreadWithShowMap = null;
        }

        if (mWaitMapDisplayedThread != null) {
            mWaitMapDisplayedThread.stopThread();
            mWaitMapDisplayedThread = null;
        }

        // Unbinding nulls the bound view fields. Calling it a second time throws.
        mUnbinder.unbind();

        super.onDestroyView();
    }

    /**
     * Description：店舗詳細情報配置
     *
     * @param searchShopEntity 店舗データ
     */
    private void setSearchShopInfomation(SearchShopEntity searchShopEntity) {
        LogUtil.debugLog(TAG, "setSearchShopInfomation");

        // Without an activity the info fragment is skipped, but the top area is still made
        // visible.
        if (getActivity() != null) {
            //FragmentManagerを取得
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();

            searchShopDetailInfoFragment = new SearchShopDetailInfoFragment();
            Bundle arg = new Bundle();
            arg.putString("mLatitude", String.valueOf(mLatitude));
            arg.putString("mLongitude", String.valueOf(mLongitude));
            arg.putSerializable("SearchShop", searchShopEntity);
            searchShopDetailInfoFragment.setArguments(arg);
            // Added to the activity's container through the activity's manager, not through
            // getChildFragmentManager.
            fr.add(R.id.search_shop_detail_info_box, searchShopDetailInfoFragment);
            fr.commitAllowingStateLoss();
        }

        mSearchShopDetailTop.setVisibility(View.VISIBLE);
        // With no map there is nothing to wait for. Otherwise the cover stays until the map
        // fragment reports that it has drawn.
        if(noMapflg){
            hideProgress();
        }else{
            mWaitMapDisplayedThread = new WaitMapDisplayedThread();
            mWaitMapDisplayedThread.start();
        }

    }

    private void hideProgress() {
        // Undoes the cover and navigation lock set by searchShopByStoreId.
        LogUtil.debugLog(TAG, "hideProgress");
        // カバー解除
        LogUtil.debugLog(TAG, "カバー解除");
        mActionListener.hideCover();
        mActionListener.setIsEnableNavigationController(true);
    }

    /**
     * Description：店舗マップ表示
     */
    private void showMap(List<SearchShopEntity> searchShopEntityList) {
        LogUtil.debugLog(TAG, "showMap");

        mSearchShopDetailNoMapImg.setVisibility(View.GONE);

        // Map fragment arguments: the coordinates from this fragment's arguments, the entity count
        // under Size, and each entity under SearchShop plus its index. One store gives Size 1 and
        // the key SearchShop0.
        Bundle arg = new Bundle();
        arg.putDouble("Latitude", mLatitude);
        arg.putDouble("Longitude", mLongitude);
        arg.putInt("Size", searchShopEntityList.size());
        arg.putBoolean("toDetail", false);

        int index = 0;
        for (SearchShopEntity searchShopEntity : searchShopEntityList) {
            arg.putSerializable("SearchShop" + index, searchShopEntity);
            index += 1;
        }

        // When a map was already shown, the old child fragment is removed and its replacement
        // added in the same transaction.
        if(displayedMapFlg && searchShopSetMapImageFragment!=null && getActivity() != null){
            LogUtil.debugLog(TAG, "MapRemove");
            //FragmentManagerを取得
            FragmentTransaction fr = getChildFragmentManager().beginTransaction();
            fr.remove(searchShopSetMapImageFragment);

            searchShopSetMapImageFragment = new SearchShopSetMapImageFragment();
            searchShopSetMapImageFragment.setScrollView(mScrollView);
            searchShopSetMapImageFragment.setArguments(arg);
            fr.add(R.id.search_shop_detail_img_map_box, searchShopSetMapImageFragment);

            try{
                // commit throws IllegalStateException once the fragment's state has been saved. In
                // that case the retry thread later redoes the whole showMap.
                fr.commit();
                displayedMapFlg =true;

                // The info fragment is placed only after the map commit succeeds, so a failed
                // commit defers it too.
                setSearchShopInfomation(mShopEntity);

            }catch (IllegalStateException e){
                LogUtil.errorLog(e, TAG + "showMap");

                // Forces the retry thread to wait until the next onResume clears the flag.
                Frameout = true;
                mWaitThreadWithShowMap = new WaitThreadWithShowMap(searchShopEntityList);
                mWaitThreadWithShowMap.start(); //表示処理を再接続待ちスレッドにまかせる
            }
        }else{
            // First-display path. The transaction is kept in a field instead of a local variable.
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            searchShopSetMapImageFragment = new SearchShopSetMapImageFragment();
            searchShopSetMapImageFragment.setScrollView(mScrollView);
            searchShopSetMapImageFragment.setArguments(arg);
            fragmentTransaction.add(R.id.search_shop_detail_img_map_box, searchShopSetMapImageFragment);

            try{
                fragmentTransaction.commit();
                displayedMapFlg = true;
                setSearchShopInfomation(mShopEntity);

            }catch(IllegalStateException e){
                LogUtil.errorLog(e, TAG+ "showMap");
                Frameout = true;
                mWaitThreadWithShowMap = new WaitThreadWithShowMap(searchShopEntityList);
                mWaitThreadWithShowMap.start();//表示処理を再接続待ちスレッドにまかせる
            }
        }
    }

    /**
     * Description：店店舗マップ画像配置
     */
    private void showNoMapImage() {
        LogUtil.debugLog(TAG, "showNoMapImage");

        mSearchShopDetailNoMapImg.setVisibility(View.VISIBLE);
    }

    /**
     * Description：店舗マップ領域サイズ設定
     */
    private void setMapAreaSize() {
        LogUtil.debugLog(TAG, "setMapAreaSize");

        if (getActivity() != null) {
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(android.content.Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                display.getSize(size);

                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                // The map box gets the full display width and a 26:17 shape in whole steps. For
                // example, a width of 1080 gives a rate of 41 by integer division and a height of
                // 697.
                int mapRate = size.x / 26;
                LogUtil.debugLog(TAG, "Map rate : " + mapRate);

                int mapHeight = 17 * mapRate;
                LogUtil.debugLog(TAG, "Map height : " + mapHeight);

                mSearchShopMapArea.setLayoutParams(new RelativeLayout.LayoutParams(size.x, mapHeight));
            }
        }
    }

    /**
     * Description：店舗情報検索(Search store By store id)
     */
    private void searchShopByStoreId(int retryCount) {
        LogUtil.debugLog(TAG, "searchShopByStoreId");
        // カバー表示
        mActionListener.showCover(true);
        mActionListener.setIsEnableNavigationController(false);

        // The top area stays hidden until setSearchShopInfomation shows it.
        mSearchShopDetailTop.setVisibility(View.INVISIBLE);

        // The listener captures retryCount, so the token-refresh retry below happens at most once
        // per entry.
        UseCaseCallBackListenerStore listener = new UseCaseCallBackListenerStore() {
            @Override
            public void onSuccess(SearchShopEntity responseServerEntity) {
                LogUtil.debugLog(TAG, "onSuccess : searchShopByStoreId");
                LogUtil.debugLog(TAG, "StoreName : " + responseServerEntity.getStoreName());
                mShopEntity = responseServerEntity;
                // The map box is sized before the map fragment is added into it.
                setMapAreaSize();

                // A store counts as located only when both coordinates are non-zero. A store whose
                // latitude is exactly 0 gets the no-map image.
                if (mShopEntity.getLatitude() != 0.0 && mShopEntity.getLongitude() != 0.0) {
                    LogUtil.debugLog(TAG, "Store have Location ");
                    LogUtil.debugLog(TAG, "Store Latitude : " + mShopEntity.getLatitude());
                    LogUtil.debugLog(TAG, "Store Longitude : " + mShopEntity.getLongitude());

                    // 取得した店舗情報のリストを作成(create shops info list)
                    ArrayList<SearchShopEntity> shopSearchEntityList = new ArrayList<>();
                    shopSearchEntityList.add(mShopEntity);

                    showMap(shopSearchEntityList);

                } else {
                    LogUtil.debugLog(TAG, "Store dose not have Location ");
                    // Set before setSearchShopInfomation, which reads it to decide whether to wait
                    // for a map.
                    noMapflg = true;
                    showNoMapImage();
                    setSearchShopInfomation(mShopEntity);
                }
            }

            @Override
            public void onError(ResultCodeEnum resultCode) {
                LogUtil.debugLog(TAG, "onError : searchShopByStoreId");
                // On AH01_02_0002 with retryCount 0, a new access token is fetched and the search
                // reruns with retryCount 1. A second AH01_02_0002 then falls through to the dialog
                // branch.
                if (resultCode == ResultCodeEnum.AH01_02_0002 && retryCount < 1) {
                    MemberUseCase muc = new MemberUseCase();

                    mGetAccessTokenTask = muc.getTaskGetAccessToken(new UseCaseCallbackListener() {
                        @Override
                        public void onSuccess() {
                            int retry = retryCount + 1;
                            searchShopByStoreId(retry);
                        }

                        @Override
                        public void onError(ResultCodeEnum resultCode) {
                            mActionListener.hideCover();
                            mActionListener.setIsEnableNavigationController(true);

                            // AH01_02_0001 closes the activity after its dialog. Any other token
                            // error leaves the screen showing the no-data message.
                            if (resultCode == ResultCodeEnum.AH01_02_0001) {
                                mActionListener.showDialog(resultCode.getDialogSetting(
                                        dialogKey -> mActionListener.finishActivity()));
                            } else {
                                mActionListener.showDialog(resultCode.getDialogSetting(
                                        dialogKey -> showFailedShopDetail()));
                            }
                        }
                    });
                    // Runs on the thread pool executor rather than AsyncTask's default serial
                    // executor, so it is not queued behind other tasks.
                    mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mActionListener.hideCover();
                    mActionListener.setIsEnableNavigationController(true);
                    mActionListener.showDialog(resultCode.getDialogSetting(
                            dialogKey -> showFailedShopDetail()));
                }
            }
        };

        SearchShopUseCase searchShopUC = new SearchShopUseCase();
        // Stored so that onDestroyView can cancel it. Each retry replaces it.
        mStoreGetTask = searchShopUC.getTaskStoreByStoreId(storeId, listener);
        mStoreGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void failedShopDetail() {
        LogUtil.debugLog(TAG, "failedShopDetail");
        // GPS接続を促すアラートダイアログ
        DialogSetting dialog = new DialogSetting(
                R.string.shopSearch_presentLocationSetting_gpsConfirmMessage,
                R.string.ok_btn,
                dialogKey -> showFailedShopDetail());

        mActionListener.showDialog(dialog);
    }

    private void showFailedShopDetail() {
        LogUtil.debugLog(TAG, "showFailedShopDetail");
        // Failure state: the detail area is hidden and the no-data text is shown in its place.
        mSearchShopDetailTop.setVisibility(View.INVISIBLE);
        mSearchShopDetailNoDataMessage.setText(R.string.shopSearch_shopDetailSetting_storeDetailNoDataMessage);
        mSearchShopDetailNoDataMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Description  フラグメント復帰後にマップ表示を再試行するスレッド
     */
    private class WaitThreadWithShowMap extends Thread {
        /**
         * Written by stopThread on the UI thread and read by this thread, so it is volatile.
         */
        volatile boolean runThread = true;
        List<SearchShopEntity> searchShopEntityList = new ArrayList<>();

        WaitThreadWithShowMap(List<SearchShopEntity> searchShopEntityList) {
            // The list from the failed showMap call is replayed unchanged.
            this.searchShopEntityList = searchShopEntityList;
        }

        @Override
        public void run() {
            // Frameoutの取り外しを待つ
            while (Frameout && runThread) {
                // Polls every 10 ms. An interrupt is only logged, and polling continues.
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.debugLog(TAG, "retry : showMap");
            FragmentActivity activity = getActivity();
            // runThread is checked again inside the posted runnable, because stopThread may run
            // between posting and execution.
            if (activity != null && runThread) {
                activity.runOnUiThread(() -> {
                    if (runThread) {
                        showMap(searchShopEntityList);
                    }
                });
            }
        }

        private void stopThread() {
            runThread = false;
            LogUtil.debugLog(TAG, "stop WaitThreadWithShowMap");
        }
    }

    /**
     * Description  マップ描画待ちスレッド
     */
    private class WaitMapDisplayedThread extends Thread {
        volatile boolean runThread = true;
        boolean mDisplayedMap = false;

        @Override
        public void run() {
            // setMapImage終了を待つ
            LogUtil.debugLog(TAG, "WaitMapDisplayedThread : run");
            // Reads the field on each pass, so a map fragment swapped in by showMap is picked up.
            // A null fragment leaves mDisplayedMap false, and polling continues.
            if (searchShopSetMapImageFragment != null) {
                mDisplayedMap = searchShopSetMapImageFragment.getDisplayedMap();
            }

            while (runThread && !mDisplayedMap) {
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                    if (searchShopSetMapImageFragment != null) {
                        mDisplayedMap = searchShopSetMapImageFragment.getDisplayedMap();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.debugLog(TAG, "retry : setLastSearch");
            // hideProgress runs on the UI thread. Nothing is posted if the thread was stopped or
            // the fragment has no activity.
            if (getActivity() != null && runThread) {
                FragmentActivity activity = getActivity();
                activity.runOnUiThread(() -> hideProgress());
            }
        }

        private void stopThread() {
            runThread = false;
            LogUtil.debugLog(TAG, "stop WaitMapDisplayedThread");
        }
    }


    @Override
    protected int getInflateViewId() {
        return R.layout.frg_search_shop_detail;
    }
}
