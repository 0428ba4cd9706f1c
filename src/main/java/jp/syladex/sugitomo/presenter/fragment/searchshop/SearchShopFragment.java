package jp.syladex.sugitomo.presenter.fragment.searchshop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerSearchShop;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.usecases.CouponUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.SearchShopUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.business.utility.PermissionUtil;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.SearchShopListGetTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.adapter.SearchShopListAdapter;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;

/**********************************
 * 店舗検索機能
 * 店舗検索種類をGPS検索時はmLocationAroundSearchModeがtrue,キーワード検索時はfalseとする
 * 位置情報取得失敗時は検索結果０件時のUIで表示する
 * ******************************/

public class SearchShopFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener, TextView.OnEditorActionListener {
    // ログ用タグ
    public static final String TAG = SearchShopFragment.class.getSimpleName();
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it after clearing
     * the RecyclerViews, and the bound view fields must not be used after that.
     */
    private Unbinder mUnbinder;
    //レイアウトの全ページ
    @BindView(R.id.search_shop_top)
    RelativeLayout mSearchShopTop;
    /**************************************************
     * ロケーション全体
     **************************************************/
    //地図部分全体
    @BindView(R.id.search_shop_map_area)
    FrameLayout mSearchShopMapArea;
    //店舗リスト部分全体
    @BindView(R.id.shop_list_recycler_view)
    RecyclerView mLocationRecyclerView;
    //スクロールを帰すためのスクロールビュー
    @BindView(R.id.location_search_scrollBody)
    ScrollView mScrollBody;
    /**************************************************
     * キーワード全体
     **************************************************/
    //キーワードリスト部分全体
    @BindView(R.id.keyword_shop_list_recycler_view)
    RecyclerView mKeywordRecyclerView;
    //最寄り検索ボタン
    @BindView(R.id.search_shop_around_btn)
    ImageButton mSearchShopAroundBtn;
    //エラーメッセージ
    @BindView(R.id.search_shop_failure_message)
    TextView mSearchShopFailure;
    //検索結果テキスト
    @BindView(R.id.keyword_search_result)
    RelativeLayout mKeywordResult;
    /**************************************************
     * キーワード入力箇所全体
     **************************************************/
    //入力画面全体
    @BindView(R.id.search_shop_input_keyword_area)
    RelativeLayout mSearchShopInputKeywordArea;
    //キーワード入力欄
    @BindView(R.id.search_shop_input)
    EditText mSearchShopInput;
    //キーワード入力欄キャンセルボタン
    @BindView(R.id.search_shop_input_keyword_cancel_button)
    Button mSearchShopListKeywordCancelButton;
    //位置情報取得待ちタイマー
    private WaitGetLocationThread mWaitGetLocationThread;
    /**
     * Maximum number of 10 ms polling steps in WaitGetLocationThread, so the wait for a fix ends
     * after about 1000 × 10 ms = 10 seconds plus logging time.
     */
    private final int WAIT_GET_LOCATION = 1000;
    /**
     * Current latitude, written by the location callback and read by WaitGetLocationThread on
     * another thread, hence volatile. Latitude and longitude both 0 are treated throughout as no
     * fix, and getGeolocation resets both to 0 before each attempt.
     */
    private volatile double Latitude = 0;
    private volatile double Longitude = 0;
    //カメラ位置
    private double cameraLatitude = 0;
    /**
     * Map camera target saved from the map fragment in onPause and restored from the arguments;
     * when both coordinates are 0, showMap centres on Latitude and Longitude instead.
     */
    private double cameraLongitude = 0;
    /**
     * Map zoom to restore; 0 means none was saved, and showMap then passes 14.
     */
    private float cameraZoom = 0;

    /**
     * Helper threads that wait while Frameout is true and then retry showMap or setLastSearch;
     * onDestroyView stops both.
     */
    private WaitThreadWithShowMap mWaitWithShowMap;
    private WaitThreadWithSetLastSearch mWaitWithSetLastSearch;

    //API
    private SearchShopListGetTask mSearchShopListGetTask;
    /**
     * Token request started when a search API call returns AH01_02_0002; onDestroyView cancels it
     * together with the search task.
     */
    private GetAccessTokenTask mGetAccessTokenTask;
    //検索結果
    private List<SearchShopEntity> mSearchResultEntityList;
    //ソート済み結果
    private List<SearchShopEntity> mSortedSearchResultEntityList;
    /**
     * Part of the sorted keyword results currently given to the keyword adapter. It starts with at
     * most FIRST_SHOW_SEARCH_RESULT_LIST items and the scroll listener appends to it in place;
     * with ten or fewer results it is the sorted list object itself.
     */
    private List<SearchShopEntity> mShowSearchByKeywordList;


    /**
     * Keyword of the last keyword search, saved into the arguments so a recreated fragment can
     * refill the input box and search again.
     */
    private String mLastKeyword = "";
    //検索結果グリッドリストの画面サイズ
    private int mLastSearchShopByLocationSize = -1;
    /**
     * Item count given to each adapter by the previous non-empty display, or -1 before one; used
     * to send removal notices when a new result list is shorter.
     */
    private int mLastSearchShopByKeywordSize = -1;
    /**
     * True for the position search and false for the keyword search; it picks the list, the views,
     * the failure message, and whether a map is built.
     */
    private boolean mLocationAroundSearchMode = true;

    //マップフラグメント
    private FragmentTransaction fragmentTransaction = null;
    private FragmentManager fragmentManager = null;
    /**
     * Becomes true once a map fragment commit succeeds, so the next showMap removes the old map
     * fragment before adding a new one.
     */
    boolean displayedMapFlg = false;
    private SearchShopSetMapImageFragment searchShopSetMapImageFragment = null;


    /**
     * Number of keyword results shown first, and the number added each time the list is scrolled
     * to its end.
     */
    private final int FIRST_SHOW_SEARCH_RESULT_LIST = 10;
    private final int ADD_SHOW_SEARCH_RESULT_LIST = 10;
    /**
     * Number of items in mShowSearchByKeywordList after the last fill; the scroll listener starts
     * the next batch at this index.
     */
    private int showListSize;
    /**
     * The scroll listener on the keyword list, kept so setAddListByScroll can remove it before
     * adding a new one and listeners do not pile up across searches.
     */
    private RecyclerView.OnScrollListener mKeywordScrollListener;

    /**
     * Root view from onCreateView, used for its window token when hiding the soft keyboard.
     */
    View rootView;


    /**
     * Google位置情報パーミッション制御
     **/
    private final int PERMISSION_LOCATION_REQUEST_CODE = 1001;
    /**
     * Fused client, built again by setGoogleApiClient on each getGeolocation and set to null by
     * stopLocationUpdates together with the callback and request below.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    /**
     * Built by createLocationRequest with the priority for the current location mode;
     * startLocationUpdates uses it for the settings check and the update request alike.
     */
    private LocationRequest mLocationRequest;
    /**
     * Set false at the start of getGeolocation and true just before startLocationUpdates runs.
     */
    private Boolean mRequestingLocationUpdates;

    /**
     * Updates are requested every 5000 ms and no faster than every 2500 ms.
     */
    private final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Request code for the location settings resolution dialog; onActivityResult matches it to
     * restart the search or wait for a position.
     */
    private final int REQUEST_CODE_LOCATION_SETTING = 2;
    /**
     * Rebuilt and connected by buildGoogleApiClient, then disconnected and cleared by
     * stopLocationUpdates.
     */
    private GoogleApiClient mGoogleApiClient;

    //スクロールヴューのスクロールを遅らせる
    private SearchShopFragment.scrollviewScrollUp mScrollviewScrollUp;
    /**
     * Scroll-to-top helpers made in showResultView for the map scroll view and the keyword list;
     * onDestroyView stops both.
     */
    private SearchShopFragment.recyclerViewScrollUp mRecyclerViewScrollUp;

    // Flag which controls the call of onPause/onResume
    private volatile boolean Frameout = false;

    // 処理中の起因イベントの多重実行を防ぐフラグ
    private boolean mIsExecutingItemClick = false;

    /*
        フォーカスチェンジ処理
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the keyword input is handled: gaining focus shows the cancel button and narrows the
        // box, losing focus hides the button, widens the box back to full width and hides the
        // keyboard.
        LogUtil.debugLog(TAG, "onFocusChange");

        int id = v.getId();
        if (id == R.id.search_shop_input) { /*-- 対象フォーカスが入力テキスト --*/
            LogUtil.debugLog(TAG, "Focus : search_shop_input");
            // Any NullPointerException during these view updates is printed and not passed on.
            try {
                if (hasFocus) {
                    /*-- フォーカスが当たった場合 --*/
                    mSearchShopListKeywordCancelButton.setVisibility(View.VISIBLE);
                    changeKeywordBoxLayout(true);
                } else {
                    /*-- フォーカスが当たっていない場合 --*/
                    mSearchShopListKeywordCancelButton.setVisibility(View.INVISIBLE);
                    changeKeywordBoxLayout(false);
                    // キーボード非表示
                    hideKeyBoard();
                }
            } catch (NullPointerException e) {
                // 例外処理
                e.printStackTrace();
            }
        }
    }

    private void hideKeyBoard() {
        if (getActivity() != null) {
            // Nothing happens without an activity. HIDE_NOT_ALWAYS keeps a keyboard open when the
            // user opened it explicitly.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /*
        イベント実装
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_shop_input_keyword_cancel_button) { /*-- キャンセルボタン --*/
            // Giving focus to the container takes it away from the input, so onFocusChange also
            // runs its lost-focus branch.
            mSearchShopInputKeywordArea.requestFocus();
            mSearchShopListKeywordCancelButton.setVisibility(View.INVISIBLE);
            mSearchShopInput.setText("");
            changeKeywordBoxLayout(false);
        } else if (id == R.id.search_shop_around_btn) { /*-- 現在地から探すボタン --*/
            // Clearing the saved camera makes showMap centre the new map on the new position at
            // zoom 14 instead of the last view.
            cameraLatitude = 0;
            cameraLongitude = 0;
            cameraZoom = 0;
            locationAroundSearchShopStart();
        }
    }

    private void onItemClick(SearchShopEntity entity) {
        // 一定時間内の処理の多重実行を防ぐ
        if (mIsExecutingItemClick) return;
        // The flag is set now and cleared on the main looper 300 ms later, so a second tap within
        // that time is ignored.
        mIsExecutingItemClick = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> mIsExecutingItemClick = false, 300);

        // The detail screen gets the store id and the current coordinates as strings under
        // storeId, mLatitude and mLongitude; with no fix the coordinates are "0.0".
        HashMap<String, Object> map = new HashMap<>();
        map.put("storeId", entity.getStoreId());
        map.put("mLatitude", String.valueOf(Latitude));
        map.put("mLongitude", String.valueOf(Longitude));
        mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.SearchShopDetail, map);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An empty input returns true, which consumes the action and starts nothing; a non-empty
        // keyword starts a keyword search and returns false, so the default editor action handling
        // still runs.
        int id = v.getId();
        if (id != R.id.search_shop_input) {
            return false;
        }
        if (mSearchShopInput.getText().toString().equals("") && mSearchShopInput.getText().length() == 0) {
            LogUtil.debugLog(TAG, "keyword not input");
            return true;
        } else {
            LogUtil.debugLog(TAG, "keyword : " + mSearchShopInput.getText());
            // キーワード検索を開始
            searchShopKeywordStart();
        }
        return false;
    }

    /**
     * Google位置情報パーミッション制御
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, which belongs to ACCESS_COARSE_LOCATION, the
        // first permission locationAroundSearchShopStart requests.
        LogUtil.debugLog(TAG, "onRequestPermissionsResult");

        switch (requestCode) {
            case PERMISSION_LOCATION_REQUEST_CODE:
                // 使用が許可された場合
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.debugLog(TAG, "checkSelfPermission true");
                    getGeolocation();
                } else {
                    // 未許可の場合
                    LogUtil.debugLog(TAG, "checkSelfPermission false");
                    // On denial the coordinates are reset to the no-fix value, the empty-result
                    // message appears, and a dialog about location settings is shown whose close
                    // handler does nothing.
                    Latitude = 0;
                    Longitude = 0;
                    searchShopFailure(getResources().getString(R.string.shopSearch_gpsSearchNoStoreMessage));
                    int titleId = R.string.shopSearch_presentLocationSetting_gpsConfirmMessage;
                    int okBtnId = R.string.ok_btn;
                    DialogSetting setting = new DialogSetting(titleId, okBtnId, dialog -> {
                        // モーダルを閉じましたときの処理
                    });
                    mActionListener.showDialog(setting);
                }
                break;
        }
    }

    /**
     * View作成時に呼ばれる
     */
    @Override
    protected void onCreateView(View view) {
        LogUtil.debugLog(TAG, "onCreate");
        mActionListener.sendScreenView("/passmart/search_store");
        mActionListener.sendCustomScreenView("/passmart/search_store", "");

        this.rootView = view;

        // Binding must come before setupFirstView and any search, because both use the bound
        // views.
        mUnbinder = ButterKnife.bind(this, view);

        setupFirstView();

        Bundle arguments = getArguments();
        // With no arguments nothing is searched; with First missing or true a position search
        // starts; otherwise the saved search state is restored from the arguments.
        if (arguments != null) {
            //初回
            if (arguments.getBoolean("First", true)) {
                LogUtil.debugLog(TAG, "First view ");
                locationAroundSearchShopStart();
            }
            //再検索時
            else {
                LogUtil.debugLog(TAG, "Not First view ");
                mLocationAroundSearchMode = arguments.getBoolean("mLocationAroundSearchMode");
                Latitude = arguments.getDouble("Latitude");
                Longitude = arguments.getDouble("Longitude");
                cameraLatitude = arguments.getDouble("cameraLatitude", 0);
                cameraLongitude = arguments.getDouble("cameraLongitude", 0);
                // Zoom defaults to 14 when the key is missing, the same value showMap uses when
                // none is saved.
                cameraZoom = arguments.getFloat("cameraZoom", 14);
                mLastKeyword = arguments.getString("mLastKeyword", "");

                // Shows the result lists already held in fields without calling the API again. A
                // new instance holds no lists, so the last search runs again.
                if (mSortedSearchResultEntityList == null) {
                    if (!mLocationAroundSearchMode) {
                        // Puts the saved keyword back in the box, because searchShopKeywordStart
                        // reads the keyword from there.
                        mSearchShopInput.setText(mLastKeyword);
                    }
                    reloadSearch();
                } else {
                    // Views are hidden first so showResultView can show only those of the current
                    // mode.
                    goneAllView();
                    showSearchResult();
                }
            }
        }

        // Hands reloadSearch to the listener so the host can repeat the current search.
        mActionListener.setReloadAction(this::reloadSearch);
    }

    /**
     * リスタートされたときに呼ばれる
     */
    @Override
    public void onResume() {
        // Clearing Frameout lets waiting WaitThreadWithShowMap and WaitThreadWithSetLastSearch
        // loops end and retry their work.
        LogUtil.debugLog(TAG, "onResume");
        super.onResume();
        Frameout = false;
    }

    /**
     * Fragmentが停止するときに呼ばれる
     */
    @Override
    public void onPause() {
        // In position mode the map's last camera position is written into the arguments, so a
        // later onCreateView with First false reopens the map at the same target and zoom.
        LogUtil.debugLog(TAG, "onPause");
        if (mLocationAroundSearchMode) {
            if (searchShopSetMapImageFragment != null) {
                CameraPosition lastCameraPosition = searchShopSetMapImageFragment.getLastCameraposition();
                if (getActivity() != null && lastCameraPosition != null) {
                    Bundle arguments = getArguments();
                    if (arguments == null) {
                        arguments = new Bundle();
                    }
                    arguments.putDouble("cameraLatitude", lastCameraPosition.target.latitude);
                    arguments.putDouble("cameraLongitude", lastCameraPosition.target.longitude);
                    arguments.putFloat("cameraZoom", lastCameraPosition.zoom);
                    setArguments(arguments);
                }

            }
        }

        // Set before super.onPause, so a map commit or setLastSearch from now until onResume is
        // handed to a waiting thread.
        Frameout = true;
        super.onPause();
    }


    /**
     * 非表示になったときに呼ばれる
     */
    @Override
    public void onStop() {
        LogUtil.debugLog(TAG, "onStop");
        super.onStop();
    }

    /**
     * 表示を破棄する時に呼ばれる
     */
    @Override
    public void onDestroyView() {
        // Tears down in order: location updates, list views and adapters, the view binding,
        // running API tasks, then each helper thread and the keyboard, so running work is stopped
        // along with the views it uses.
        LogUtil.debugLog(TAG, "onDestroyView");
        super.onDestroyView();

        // 位置情報更新を停止
        stopLocationUpdates();

        // RecyclerViewのオブジェクトをすべて削除
        mKeywordRecyclerView.removeAllViews();
        mLocationRecyclerView.removeAllViews();
        mLocationRecyclerView.clearDisappearingChildren();
        mLocationRecyclerView.setAdapter(null);
        mKeywordRecyclerView.setAdapter(null);
        // These fields are bound again by the next onCreateView.
        mLocationRecyclerView = null;
        mKeywordRecyclerView = null;
        // Viewのバインドを解除(bindした場合は必ず呼ぶこと)
        mUnbinder.unbind();
        //API通信キャンセル
        if (mSearchShopListGetTask != null) {
            // cancel(true) may also interrupt the running background work; the reference is
            // dropped afterwards.
            mSearchShopListGetTask.cancel(true);
            mSearchShopListGetTask = null;
        }

        if (mGetAccessTokenTask != null) {
            mGetAccessTokenTask.cancel(true);
            mGetAccessTokenTask = null;
        }
        //タイマー停止
        if (mWaitGetLocationThread != null) {
            // stopThread only clears the run flag; each helper checks it in its loop or before
            // posting its work.
            mWaitGetLocationThread.stopThread();
            mWaitGetLocationThread = null;
        }
        if (mScrollviewScrollUp != null) {
            mScrollviewScrollUp.stopThread();
            mScrollviewScrollUp = null;
        }
        if (mRecyclerViewScrollUp != null) {
            mRecyclerViewScrollUp.stopThread();
            mRecyclerViewScrollUp = null;
        }


        if (mWaitWithShowMap != null) {
            mWaitWithShowMap.stopThread();
            mWaitWithShowMap = null;

        }
        if (mWaitWithSetLastSearch != null) {
            mWaitWithSetLastSearch.stopThread();
            mWaitWithSetLastSearch = null;
        }
        hideKeyBoard();
    }

    /*
        viewの表示処理
     */

    /**
     * 検索結果を表示する
     * 情報を変更しない
     */
    private void showSearchResult() {
        // Displays what mSortedSearchResultEntityList already holds without calling the API, so
        // that list must not be null. Position mode passes true for showRecommend and keyword mode
        // false; then the saved state, the map and the visible views are set, the busy cover is
        // removed and navigation is enabled again.
        LogUtil.debugLog(TAG, "showSearchResult");
        // 位置情報検索の場合
        if (mLocationAroundSearchMode) {
            setSearchListByLocation(true);
        } else {
            setSearchListByKeyword(false);
        }

        // 最終検索の設定
        setLastSearch();

        showMap();

        // 結果を表示
        showResultView();

        // API処理中のカバー画像を消す
        mActionListener.hideCover();

        // ナビゲーションコントローラを活性化
        mActionListener.setIsEnableNavigationController(true);
    }

    /*
        最終検索状態を設定
     */

    /**
     * 最終検索状態をnextArgumentに設定
     * 1,画面フラグをfalseに
     * 2,今のデータを新しく設定
     * 検索条件ではないのでフラグメントに保持
     */
    private void setLastSearch() {
        // First=false, the mode, the coordinates and the keyword are written into the existing
        // arguments Bundle, which is changed in place whichever branch follows, so getArguments
        // must not be null. While paused, setArguments is left to WaitThreadWithSetLastSearch,
        // because setArguments throws IllegalStateException once an added fragment's state is
        // saved.
        LogUtil.debugLog(TAG, "setLastSearch");
        Bundle setNextArgument = getArguments();

        setNextArgument.putBoolean("First", false);
        setNextArgument.putBoolean("mLocationAroundSearchMode", mLocationAroundSearchMode);
        setNextArgument.putDouble("Latitude", Latitude);
        setNextArgument.putDouble("Longitude", Longitude);
        setNextArgument.putString("mLastKeyword", mLastKeyword);
        if (Frameout) {
            mWaitWithSetLastSearch = new WaitThreadWithSetLastSearch();
            mWaitWithSetLastSearch.start();
        } else {
            setArguments(setNextArgument);
        }
    }

    /**
     * リロード処理
     * 状態を維持したままリロード
     */
    private void reloadSearch() {
        // Repeats the search of the current mode: the position search takes a new fix, and the
        // keyword search uses the text now in the input box.
        LogUtil.debugLog(TAG, "reloadSearch");
        if (mLocationAroundSearchMode) {
            locationAroundSearchShopStart();
        } else {
            searchShopKeywordStart();
        }
    }

    /*
        店舗検索開始メソッド
     */

    /**
     * キーワード検索開始
     */
    private void searchShopKeywordStart() {
        LogUtil.debugLog(TAG, "searchShopKeywordStart");

        // 画面を非表示にしてからリストの表示状態を維持できる
        goneAllView();

        // Keyword mode is set before searching, so the API callbacks and checkResultLocation take
        // their keyword branches.
        mLocationAroundSearchMode = false;
        // キーワードを保存
        mLastKeyword = mSearchShopInput.getText().toString();

        // Focus moves to the container, which hides the keyboard through onFocusChange.
        mSearchShopInputKeywordArea.requestFocus();

        // Starts with apiCount 0, which allows one access token fetch and retry.
        searchShopByKeyword(0);
    }

    /**
     * 位置情報検索開始
     */
    private void locationAroundSearchShopStart() {
        LogUtil.debugLog(TAG, "locationAroundSearchShopStart");

        // 画面を非表示にしてからリストの表示状態を維持できる
        goneAllView();

        // Set before the permission check so the permission callback and onActivityResult also
        // follow the position branch.
        mLocationAroundSearchMode = true;

        //位置情報取得のパーミッションが許可されているかの判断
        boolean permissionCheck = PermissionUtil.isHaveGeoLocationPermission(getContext());
        LogUtil.debugLog(TAG, "permissionCheck : " + permissionCheck);

        // Granted: the position is fetched now; otherwise the system prompt answers in
        // onRequestPermissionsResult with PERMISSION_LOCATION_REQUEST_CODE.
        if (permissionCheck) {
            getGeolocation();
        } else {
            //　許可されていなければダイアログ表示
            requestPermissions(
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    PERMISSION_LOCATION_REQUEST_CODE
            );
        }
    }

    /*
        位置情報取得処理
     */

    /**
     * 現在位置の位置情報を取得
     */
    private void getGeolocation() {
        // Shows the busy cover and disables navigation until a result or failure path calls
        // hideCover. Resetting the coordinates keeps a fix from an earlier search from counting as
        // this one's.
        LogUtil.debugLog(TAG, "getGeolocation");

        // ぐるぐる処理中画面表示
        mActionListener.showCover(true);
        mActionListener.setIsEnableNavigationController(false);

        Latitude = 0;
        Longitude = 0;

        // Googleプレイサービスと位置情報クライアントの準備
        isPlayServicesAvailable(getContext());
        // A fresh API client, callback and fused client are built each time, because
        // stopLocationUpdates clears them after every wait.
        setGoogleApiClient();

        mRequestingLocationUpdates = false;
        if (getContext() != null) {
            // The values follow Settings.Secure: 0 off, 1 sensors only, 2 battery saving, 3 high
            // accuracy. A missing context or any other value starts nothing.
            int getGPSMode = getGeoLocationMode(getContext());
            LogUtil.debugLog(TAG, "GPSMode : " + getGPSMode);
            if (getGPSMode == 0) {// モード "オフ"
                getLocationModeOff();
            } else if (getGPSMode == 3) {// モード "高精度"
                getLocationModeHighAccuracy();
            } else if (getGPSMode == 2) {// モード "節電対応"
                getLocationModeBatterySaving();
            } else if (getGPSMode == 1) {// モード "デバイスのみ"
                getLocationModeSensorsOnly();
            }
        }
    }

    //位置情報オフモード時の処理
    private void getLocationModeOff() {
        // With location off, position mode shows a settings dialog and the empty-result message,
        // while keyword mode goes straight to checkResultLocation, which shows the keyword results
        // in API order because the coordinates are still 0.
        LogUtil.debugLog(TAG, "getLocationModeOff");
        if (mLocationAroundSearchMode) {
            int titleId = R.string.shopSearch_presentLocationSetting_gpsConfirmMessage;
            int okBtnId = R.string.ok_btn;
            DialogSetting setting = new DialogSetting(titleId, okBtnId, dialog -> {
                // モーダルを閉じましたときの処理
            });
            mActionListener.showDialog(setting);

            searchShopFailure(getResources().getString(R.string.shopSearch_gpsSearchNoStoreMessage));
        } else {
            checkResultLocation();
        }
    }

    //位置情報高精度モード時の処理
    private void getLocationModeHighAccuracy() {
        LogUtil.debugLog(TAG, "getLocationModeHighAccuracy");
        // 自身のアプリに位置情報の権限があるか確認する。
        // 両方のチェックが必須
        if (getActivity() != null) {
            // Both fine and coarse permission are required. Without either, the method returns
            // without requesting updates, and checkResultLocation reports that there is no fix.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    ) {
                checkResultLocation();
                return; // 許可されていない
            }
        }
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    ) {
                return; // 許可されていない
            }
        }
        //位置情報更新設定
        createLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mRequestingLocationUpdates = true;
        startLocationUpdates();
    }

    //位置情報節電対応モード時の処理
    private void getLocationModeBatterySaving() {
        // Needs only coarse permission and asks for balanced power accuracy.
        LogUtil.debugLog(TAG, "getLocationModeBatterySaving");
        // 自身のアプリに位置情報の権限があるか確認する。
        //位置情報更新設定
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    ) {
                return; // 許可されていない
            }
        }

        createLocationRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mRequestingLocationUpdates = true;
        startLocationUpdates();
    }

    //位置情報デバイスのみモード時の処理
    private void getLocationModeSensorsOnly() {
        // Needs fine permission, and without it checkResultLocation reports no fix at once. Uses
        // high accuracy priority, like the high accuracy mode.
        LogUtil.debugLog(TAG, "getLocationModeSensorsOnly");
        // 自身のアプリに位置情報の権限があるか確認する
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    ) {
                checkResultLocation();
                return; // 許可されていない
            }
        }
        //位置情報更新設定
        createLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mRequestingLocationUpdates = true;
        startLocationUpdates();
    }

    /*
        主な表示処理
     */

    /**
     * 距離データをセットする
     */
    private void setSearchListByLocation(Boolean showRecommend) {
        // Sets each shop's coupon flag through CouponUseCase, then builds a new one-column grid
        // and adapter over the sorted list. Before the adapter is replaced, the old one is told
        // that positions past the new size were removed; e.g. last size 12 and new size 8 sends
        // removals for positions 8 to 11.
        LogUtil.debugLog(TAG, "setSearchListByLocation");
        CouponUseCase couponUseCase = new CouponUseCase();
        for (SearchShopEntity item : mSortedSearchResultEntityList) {
            item.setStoreCoupon(couponUseCase.isMatchStoreId(item));
        }
        List<SearchShopEntity> sortedSearchResultList = mSortedSearchResultEntityList;

        //前回のサイズより小さければ、差分の削除を通知する
        if (mLastSearchShopByLocationSize != -1) {
            if (sortedSearchResultList.size() < mLastSearchShopByLocationSize) {
                for (int i = sortedSearchResultList.size(); i < mLastSearchShopByLocationSize; i++) {
                    mLocationRecyclerView.getAdapter().notifyItemRemoved(i);
                }
            }
        }
        //表示崩れ防止
        if (sortedSearchResultList.size() >= 1) {
            mLastSearchShopByLocationSize = sortedSearchResultList.size();
        }

        //リスト情報設定
        mLocationRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);

        mLocationRecyclerView.setLayoutManager(layoutManager);
        SearchShopListAdapter searchShopListAdapter = new SearchShopListAdapter(
                getContext(), sortedSearchResultList, showRecommend,
                (view, item) -> onItemClick(item)
        );
        mLocationRecyclerView.setAdapter(searchShopListAdapter);
    }

    /**
     * 10件ずつ蓄積
     */
    private void setSearchListByKeyword(Boolean showRecommend) {
        // Sorted results are shown ten at a time: e.g. 25 results show items 0 to 9 now, then
        // scrolling to the end adds 10 to 19 and finally 20 to 24.
        LogUtil.debugLog(TAG, "setSearchListByKeyword");

        mSearchShopInputKeywordArea.requestFocus();
        CouponUseCase couponUseCase = new CouponUseCase();
        for (SearchShopEntity item : mSortedSearchResultEntityList) {
            item.setStoreCoupon(couponUseCase.isMatchStoreId(item));
        }

        //初回の１０件表示
        mShowSearchByKeywordList = new ArrayList<>();

        if (mSortedSearchResultEntityList.size() > FIRST_SHOW_SEARCH_RESULT_LIST) {
            for (int i = 0; i < FIRST_SHOW_SEARCH_RESULT_LIST; i++) {
                mShowSearchByKeywordList.add(mSortedSearchResultEntityList.get(i));
            }
        } else {
            // With ten or fewer results the shown list is the sorted list object itself, so the
            // scroll listener adds nothing because the two sizes are equal.
            mShowSearchByKeywordList = mSortedSearchResultEntityList;
        }

        //前回のサイズより小さければ、差分の削除を通知する
        if (mLastSearchShopByKeywordSize != -1) {
            if (mShowSearchByKeywordList.size() < mLastSearchShopByKeywordSize) {
                for (int i = mShowSearchByKeywordList.size(); i < mLastSearchShopByKeywordSize; i++) {
                    mKeywordRecyclerView.getAdapter().notifyItemRemoved(i);
                }
            }
        }

        //リスト数保持
        showListSize = mShowSearchByKeywordList.size();

        //表示崩れ防止
        if (mShowSearchByKeywordList.size() >= 1) {
            mLastSearchShopByKeywordSize = mShowSearchByKeywordList.size();
        }

        //リスト情報設定
        mKeywordRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        mKeywordRecyclerView.setLayoutManager(layoutManager);
        SearchShopListAdapter searchShopListAdapter = new SearchShopListAdapter(
                getContext(), mShowSearchByKeywordList, showRecommend,
                (view, item) -> onItemClick(item)
        );
        mKeywordRecyclerView.setAdapter(searchShopListAdapter);

        //１０件表示からのスクロールによる表示処理
        setAddListByScroll();
    }


    /**
     * マップを表示
     */
    private void showMap() {
        // Sizes the map container; only position mode then builds a map fragment with the start
        // point, the zoom and every shop in the sorted list.
        LogUtil.debugLog(TAG, "showMap");

        if (getActivity() != null) {
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display disp = windowManager.getDefaultDisplay();
                Point size = new Point();
                //画面サイズ取得用
                DisplayMetrics displayMetrics = new DisplayMetrics();
                disp.getMetrics(displayMetrics);
                disp.getSize(size);
                Rect rectangle = new Rect();
                Window window = getActivity().getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

                // Width is cut into 26 parts and the map takes 17 of them in height; e.g. 1080 px
                // gives 1080 / 26 = 41 by integer division and a height of 41 × 17 = 697 px.
                int xOfRate = size.x / 26;

                LogUtil.debugLog(TAG, "Map rate : " + xOfRate);
                LogUtil.debugLog(TAG, "Map heifht :" + (xOfRate * 17));

                //あらかじめガイドライン内のマップサイズを確定させる
                mSearchShopMapArea.setLayoutParams(new RelativeLayout.LayoutParams(size.x, xOfRate * 17));

                // The map centres on the saved camera target when one exists, otherwise on the
                // current position, with the saved zoom or 14.
                if (mLocationAroundSearchMode) {
                    //マップ設定
                    // 引き渡すBundleを生成し引数にnull以外渡す。

                    Bundle args = new Bundle();
                    //初回のマップは現在地基準
                    if (cameraLatitude == 0 && cameraLongitude == 0) {
                        // 引数を渡す
                        args.putDouble("Latitude", Latitude);
                        args.putDouble("Longitude", Longitude);
                    } else {
                        args.putDouble("Latitude", cameraLatitude);
                        args.putDouble("Longitude", cameraLongitude);
                    }

                    if (cameraZoom == 0) {
                        args.putFloat("cameraZoom", 14);
                    } else {
                        args.putFloat("cameraZoom", cameraZoom);
                    }

                    //取ってきた位置情報のセット
                    args.putInt("Size", mSortedSearchResultEntityList.size());
                    // Size holds the count of shop entries, stored below under the keys
                    // SearchShop0 up to SearchShop(Size-1).
                    args.putBoolean("toDetail", true);

                    //ピン設定を引き渡し
                    int count = 0;
                    for (SearchShopEntity entity : mSortedSearchResultEntityList) {
                        args.putSerializable("SearchShop" + count, entity);
                        count++;
                    }

                    // Once a map has been shown, the old map fragment is removed and a new
                    // instance with the new arguments is added in the same transaction, so the map
                    // gets the new shops and position.
                    if (displayedMapFlg && fragmentManager != null && searchShopSetMapImageFragment != null) {
                        if (searchShopSetMapImageFragment != null && getActivity() != null) {
                            LogUtil.debugLog(TAG, "MapRemove");
                            // 一度呼んだら都度インスタンスを新しく生成
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.remove(searchShopSetMapImageFragment);
                            searchShopSetMapImageFragment = new SearchShopSetMapImageFragment();
                            searchShopSetMapImageFragment.setScrollView(mScrollBody);
                            searchShopSetMapImageFragment.setArguments(args);
                            fragmentTransaction.add(R.id.search_shop_map_area, searchShopSetMapImageFragment);
                            LogUtil.debugLog(TAG, "detach");
                            try {
                                fragmentTransaction.commit();
                                displayedMapFlg = true;
                            } catch (IllegalStateException e) {
                                // commit throws IllegalStateException after the host's state is
                                // saved; Frameout is then forced true and WaitThreadWithShowMap
                                // calls showMap again after onResume.
                                LogUtil.errorLog(e, TAG + "showMap");
                                Frameout = true;
                                mWaitWithShowMap = new WaitThreadWithShowMap();
                                mWaitWithShowMap.start();
                            }
                            // Returns so the first-time path below does not add a second map.
                            return;
                        }
                    }

                    // The first display uses the child fragment manager, kept in the field for
                    // later replacements.
                    fragmentManager = getChildFragmentManager();
                    // 初回のフラグメント追加は　transfer.add を使用する
                    fragmentTransaction = fragmentManager.beginTransaction();
                    searchShopSetMapImageFragment = new SearchShopSetMapImageFragment();
                    searchShopSetMapImageFragment.setScrollView(mScrollBody);
                    searchShopSetMapImageFragment.setArguments(args);

                    fragmentTransaction.add(R.id.search_shop_map_area, searchShopSetMapImageFragment);
                    try {
                        fragmentTransaction.commit();
                        displayedMapFlg = true;
                    } catch (IllegalStateException e) {
                        LogUtil.errorLog(e, TAG + "showMap");
                        Frameout = true;
                        mWaitWithShowMap = new WaitThreadWithShowMap();
                        mWaitWithShowMap.start();
                    }
                }
            }
        }
    }

    /**
     * 店舗検索に失敗
     * キーワード検索時のみ検索結果エリアと最寄り検索ボタンを表示
     */
    private void searchShopFailure(String errorMessage) {
        // Shows the input area and the message; keyword mode also shows the result header and the
        // position search button and hides the list. It ends the busy state just as a successful
        // display does.
        LogUtil.debugLog(TAG, "searchShopFailure");
        mSearchShopInputKeywordArea.setVisibility(View.VISIBLE);

        if (!mLocationAroundSearchMode) {
            mKeywordResult.setVisibility(View.VISIBLE);
            mSearchShopAroundBtn.setVisibility(View.VISIBLE);
            mKeywordRecyclerView.setVisibility(View.GONE);
        }

        mSearchShopFailure.setText(errorMessage);
        mSearchShopFailure.setVisibility(View.VISIBLE);

        mSearchShopInputKeywordArea.requestFocus();

        // API処理中のカバー画像を消す
        mActionListener.hideCover();

        mActionListener.setIsEnableNavigationController(true);
    }

    /**
     * 位置情報チェック
     * 位置情報の初期状態と、成功、失敗の処理を分ける
     */
    private void checkResultLocation() {
        // Position mode: no fix shows an error dialog and the empty message, while a fix starts
        // the position API call. Keyword mode: the keyword results are already held, so with a fix
        // SearchShopUseCase orders them against the coordinates, and without one they are shown in
        // API order.
        LogUtil.debugLog(TAG, "checkResultLocation");

        if (mLocationAroundSearchMode) {
            if (Latitude == 0 && Longitude == 0) {

                // 位置情報がとれなかった場合
                LogUtil.debugLog(TAG, "not get location");

                int titleId = R.string.shopSearch_getLocationResultErrorMessage;
                int okBtnId = R.string.shopSearch_notInstalledMapApliError_okButtonName;
                DialogSetting setting = new DialogSetting(titleId, okBtnId, dialog -> {
                    // モーダルを閉じましたときの処理
                });
                mActionListener.showDialog(setting);

                searchShopFailure(getResources().getString(R.string.shopSearch_gpsSearchNoStoreMessage));
            } else {
                LogUtil.debugLog(TAG, "get location ");
                //  位置情報がとれた場合
                searchShopByLocation(0);
            }
        } else {
            if (Latitude == 0 && Longitude == 0) {
                showSearchResult();
            } else {
                SearchShopUseCase searchShopUseCase = new SearchShopUseCase();
                mSortedSearchResultEntityList = searchShopUseCase.getSortedSearchResultEntityList(Latitude, Longitude, mSearchResultEntityList);

                showSearchResult();
            }
        }
    }

    /**
     * Layoutを変更する
     */
    private void changeKeywordBoxLayout(boolean boxChange) {
        // Focused, the input is the display width minus 80 dp; unfocused it spans the full width,
        // and 7 dp margins are then set on every side. E.g. density 3.0 and width 1080: focused
        // width 1080 − 240 = 840 px, margins 21 px.
        LogUtil.debugLog(TAG, "changeKeywordBoxLayout");
        if (getActivity() != null) {
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display disp = windowManager.getDefaultDisplay();
                Point size = new Point();
                //画面サイズ取得用
                DisplayMetrics displayMetrics = new DisplayMetrics();
                disp.getMetrics(displayMetrics);
                disp.getSize(size);
                Rect rectangle = new Rect();
                Window window = getActivity().getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

                float scale = getActivity().getResources().getDisplayMetrics().density;
                int px = (int) (7 * scale);

                if (boxChange) {
                    mSearchShopInput.setLayoutParams(new RelativeLayout.LayoutParams(size.x - (int) (80 * scale), (int) getResources().getDimension(R.dimen.search_shop_input_keyword_height)));
                } else {
                    mSearchShopInput.setLayoutParams(new RelativeLayout.LayoutParams(size.x, (int) getResources().getDimension(R.dimen.search_shop_input_keyword_height)));
                }

                // The params just set are read back as MarginLayoutParams, which
                // RelativeLayout.LayoutParams extends, to add the margins.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSearchShopInput.getLayoutParams();
                marginLayoutParams.setMargins(px, px, px, px);
                mSearchShopInput.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * View全消し
     */
    private void goneAllView() {
        // Start methods call this first; showResultView or searchShopFailure then show only what
        // the mode needs.
        LogUtil.debugLog(TAG, "goneAllView");
        mSearchShopInputKeywordArea.setVisibility(View.GONE);
        mSearchShopMapArea.setVisibility(View.GONE);
        mLocationRecyclerView.setVisibility(View.GONE);
        mScrollBody.setVisibility(View.GONE);

        mSearchShopAroundBtn.setVisibility(View.GONE);
        mKeywordRecyclerView.setVisibility(View.GONE);
        mKeywordResult.setVisibility(View.GONE);

        mSearchShopFailure.setVisibility(View.GONE);
    }

    /**
     * 結果viewを表示
     */
    private void showResultView() {
        // Shows the views of the current mode; the scroll to the top is posted so it runs after
        // the views just made visible have been laid out.
        LogUtil.debugLog(TAG, "showResultView");
        mSearchShopInputKeywordArea.setVisibility(View.VISIBLE);
        // 位置情報検索の場合
        if (mLocationAroundSearchMode) {
            mScrollBody.setVisibility(View.VISIBLE);
            mLocationRecyclerView.setVisibility(View.VISIBLE);
            mSearchShopMapArea.setVisibility(View.VISIBLE);
            //すぐにスクロールさせるとレイアウトが崩れる
            mScrollviewScrollUp = new SearchShopFragment.scrollviewScrollUp();
            mScrollviewScrollUp.run();
        } else {
            mKeywordResult.setVisibility(View.VISIBLE);
            mSearchShopAroundBtn.setVisibility(View.VISIBLE);
            mKeywordRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerViewScrollUp = new recyclerViewScrollUp();
            mRecyclerViewScrollUp.run();
        }
    }

    /**
     * 初期Viewをセットアップ
     */
    private void setupFirstView() {
        // Nested scrolling is turned off on the position list, so it takes no part in nested
        // scrolling with a parent.
        LogUtil.debugLog(TAG, "setupFirstView");
        // 各リスナーを設定する
        mSearchShopInput.setOnFocusChangeListener(this);
        mSearchShopInput.setOnEditorActionListener(this);
        mSearchShopListKeywordCancelButton.setOnClickListener(this);
        mLocationRecyclerView.setNestedScrollingEnabled(false);
        mSearchShopAroundBtn.setOnClickListener(this);
    }

    /**
     * 位置情報モード取得
     */
    private int getGeoLocationMode(Context context) {
        // Reads Settings.Secure.LOCATION_MODE; a missing setting is logged and returns 0, which
        // getGeolocation treats as location off.
        LogUtil.debugLog(TAG, "getGeoLocationMode");
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            LogUtil.errorLog(e, null);
            return 0;
        }

        return locationMode;
    }

    //---------------------------------------------------------------------------------------------
    //
    // API & Api Task
    //
    //---------------------------------------------------------------------------------------------

    /**
     * 店舗検索APIをたたく
     */
    private void searchShopByLocation(int apiCount) {
        // Both callbacks hide the busy cover first. An empty list shows the no-store message;
        // otherwise the list is ordered against the current coordinates and shown. apiCount limits
        // retries: AH01_02_0002 with apiCount 0 fetches an access token and calls again with 1,
        // while with apiCount 1 the error dialog is shown.
        LogUtil.debugLog(TAG, "searchShopByLocation");

        // ぐるぐる処理中画面を出す
        mActionListener.showCover(true);
        mActionListener.setIsEnableNavigationController(false);

        SearchShopUseCase searchShopUseCase = new SearchShopUseCase();
        mSearchShopListGetTask = searchShopUseCase.getTaskSearchShopListByLocation(Latitude, Longitude,
                new UseCaseCallBackListenerSearchShop() {
                    @Override
                    public void onSuccess(List<SearchShopEntity> resultList) {
                        LogUtil.debugLog(TAG, "onSuccess : searchShopByLocation");
                        mActionListener.hideCover();
                        mActionListener.setIsEnableNavigationController(true);

                        mSearchResultEntityList = resultList;
                        // Both fields point to the API list until ordering replaces the sorted
                        // one.
                        mSortedSearchResultEntityList = resultList;

                        if (mSearchResultEntityList.size() == 0) {
                            searchShopFailure(getResources().getString(R.string.shopSearch_gpsSearchNoStoreMessage));
                        } else {
                            SearchShopUseCase searchShopUseCase = new SearchShopUseCase();
                            mSortedSearchResultEntityList = searchShopUseCase.getSortedSearchResultEntityList(Latitude, Longitude, mSearchResultEntityList);
                            showSearchResult();
                        }
                    }

                    @Override
                    public void onError(ResultCodeEnum rce) {
                        LogUtil.debugLog(TAG, "onError : searchShopByLocation");

                        if (rce == ResultCodeEnum.AH01_02_0002 && apiCount < 1) {
                            MemberUseCase useCase = new MemberUseCase();
                            mGetAccessTokenTask = useCase.getTaskGetAccessToken(new UseCaseCallbackListener() {
                                @Override
                                public void onSuccess() {
                                    int count = apiCount + 1;
                                    searchShopByLocation(count);
                                }

                                @Override
                                public void onError(ResultCodeEnum rce) {
                                    mActionListener.hideCover();
                                    mActionListener.setIsEnableNavigationController(true);

                                    // If the token fetch fails with AH01_02_0001, closing its
                                    // dialog finishes the activity; other codes show the no-store
                                    // message after the dialog.
                                    if (rce == ResultCodeEnum.AH01_02_0001) {
                                        mActionListener.showDialog(rce.getDialogSetting(dialog -> mActionListener.finishActivity()));
                                    } else {
                                        mActionListener.showDialog(rce.getDialogSetting(dialog -> searchShopFailure(getResources().getString(R.string.shopSearch_gpsSearchNoStoreMessage))));
                                    }
                                }
                            });
                            mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            mActionListener.hideCover();
                            mActionListener.setIsEnableNavigationController(true);

                            // Any other error shows that code's dialog, and closing it shows the
                            // no-store message.
                            mActionListener.showDialog(rce.getDialogSetting(dialog -> {
                                searchShopFailure(getResources().getString(R.string.shopSearch_gpsSearchNoStoreMessage));
                            }));
                        }
                    }
                }
        );
        // Runs on the shared thread pool, so it does not wait behind other AsyncTasks on the
        // default serial executor.
        mSearchShopListGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 店舗検索APIをたたく
     */
    private void searchShopByKeyword(int apiCount) {
        // Searches by mLastKeyword with the same single token retry as searchShopByLocation. When
        // there are results, the position is taken only to order them: with permission
        // getGeolocation leads on to checkResultLocation's keyword branch, and without it the
        // coordinates are cleared and the results are shown in API order.
        LogUtil.debugLog(TAG, "searchShopByKeyword");

        // ぐるぐる処理中画面を出す
        mActionListener.showCover(true);
        mActionListener.setIsEnableNavigationController(false);

        SearchShopUseCase searchShopUseCase = new SearchShopUseCase();
        mSearchShopListGetTask = searchShopUseCase.getTaskSearchShopListByKeyword(mLastKeyword,
                new UseCaseCallBackListenerSearchShop() {
                    @Override
                    public void onSuccess(List<SearchShopEntity> resultList) {
                        LogUtil.debugLog(TAG, "onSuccess : searchShopByKeyword");
                        mActionListener.hideCover();
                        mActionListener.setIsEnableNavigationController(true);

                        mSearchResultEntityList = resultList;
                        mSortedSearchResultEntityList = mSearchResultEntityList;

                        if (mSearchResultEntityList.size() == 0) {
                            // Empty result: focus leaves the input and the cancel button is hidden
                            // before the keyword no-store message is shown.
                            mSearchShopInputKeywordArea.requestFocus();
                            mSearchShopListKeywordCancelButton.setVisibility(View.INVISIBLE);

                            searchShopFailure(getResources().getString(R.string.shopSearch_keywordSearchNoStoreMessage));
                        } else {
                            //位置情報取得のパーミッションが許可されているかの判断
                            boolean permissionCheck = PermissionUtil.isHaveGeoLocationPermission(getContext());
                            LogUtil.debugLog(TAG, "permissionCheck : " + permissionCheck);

                            if (permissionCheck) {
                                getGeolocation();
                            } else {
                                Latitude = 0;
                                Longitude = 0;
                                checkResultLocation();
                            }
                        }
                    }

                    @Override
                    public void onError(ResultCodeEnum rce) {
                        LogUtil.debugLog(TAG, "onError : searchShopByKeyword");

                        if (rce == ResultCodeEnum.AH01_02_0002 && apiCount < 1) {
                            MemberUseCase useCase = new MemberUseCase();
                            mGetAccessTokenTask = useCase.getTaskGetAccessToken(new UseCaseCallbackListener() {
                                @Override
                                public void onSuccess() {
                                    int count = apiCount + 1;
                                    searchShopByKeyword(count);
                                }

                                @Override
                                public void onError(ResultCodeEnum rce) {
                                    mActionListener.hideCover();
                                    mActionListener.setIsEnableNavigationController(true);

                                    if (rce == ResultCodeEnum.AH01_02_0001) {
                                        mActionListener.showDialog(rce.getDialogSetting(dialog -> mActionListener.finishActivity()));
                                    } else {
                                        mActionListener.showDialog(rce.getDialogSetting(dialog -> searchShopFailure(getResources().getString(R.string.shopSearch_keywordSearchNoStoreMessage))));
                                    }
                                }
                            });
                            mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            mActionListener.hideCover();
                            mActionListener.setIsEnableNavigationController(true);

                            mActionListener.showDialog(rce.getDialogSetting(dialog -> {
                                searchShopFailure(getResources().getString(R.string.shopSearch_keywordSearchNoStoreMessage));
                            }));
                        }
                    }
                }
        );
        mSearchShopListGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //---------------------------------------------------------------------------------------------
    //
    // スクロール時動作
    //
    //---------------------------------------------------------------------------------------------

    /**
     * １０件表示からのスクロールによる追加表示、
     */
    private void setAddListByScroll() {
        LogUtil.debugLog(TAG, "setAddListByScroll");
        if (mKeywordScrollListener != null) {
            mKeywordRecyclerView.removeOnScrollListener(mKeywordScrollListener);
        }
        mKeywordScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItem = recyclerView.getAdapter().getItemCount();
                int childCount = recyclerView.getChildCount();
                int lastVisibleItem;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                } else {
                    return;
                }

                // The end counts as reached when the first visible position plus the visible child
                // count equals the item count; e.g. 10 items, 4 children on screen and first
                // visible 6 give 10, so the next batch is added.
                if (totalItem == childCount + lastVisibleItem) {
                    List<SearchShopEntity> tempList = mShowSearchByKeywordList;
                    try {
                        if (mShowSearchByKeywordList.size() < mSortedSearchResultEntityList.size()) {
                            // Adds a full batch of ADD_SHOW_SEARCH_RESULT_LIST when enough results
                            // remain, otherwise the rest; e.g. 25 results with 20 shown adds items
                            // 20 to 24.
                            if (mSortedSearchResultEntityList.size() >= (showListSize + ADD_SHOW_SEARCH_RESULT_LIST)) {
                                for (int i = showListSize; i < (showListSize + ADD_SHOW_SEARCH_RESULT_LIST); i++) {
                                    mShowSearchByKeywordList.add(mSortedSearchResultEntityList.get(i));
                                    mKeywordRecyclerView.getAdapter().notifyItemInserted(i);
                                }
                            } else {
                                for (int i = showListSize; i < mSortedSearchResultEntityList.size(); i++) {
                                    mShowSearchByKeywordList.add(mSortedSearchResultEntityList.get(i));
                                    mKeywordRecyclerView.getAdapter().notifyItemInserted(i);
                                }
                            }
                            showListSize = mShowSearchByKeywordList.size();
                            // After the item inserts, notifyDataSetChanged makes the RecyclerView
                            // treat every item as changed.
                            mKeywordRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mShowSearchByKeywordList = new ArrayList<>();
                        mShowSearchByKeywordList = tempList;
                    }
                }
            }
        };
        mKeywordRecyclerView.addOnScrollListener(mKeywordScrollListener);
    }


    /**
     * 直接スクロールさせるとレイアウトが崩れるので、遅らせる
     */
    private class scrollviewScrollUp extends Thread {
        /**
         * Posts a scroll to the top of mScrollBody to its message queue and skips it if stopThread
         * ran first.
         */
        volatile boolean runThread = true;

        public scrollviewScrollUp() {

        }

        @Override
        public void run() {
            LogUtil.debugLog(TAG, "スクロールTOP");

            mScrollBody.post(() -> {
                if (runThread)
                    mScrollBody.scrollTo(0, 0);
            });
        }

        private void stopThread() {
            runThread = false;
            LogUtil.debugLog(TAG, "stop scrollviewScrollUp");
        }
    }

    /**
     * 直接スクロールさせるとレイアウトが崩れるので、遅らせる
     */
    private class recyclerViewScrollUp extends Thread {
        /**
         * Posts scrollToPosition(0) to the keyword list's message queue.
         */
        volatile boolean runThread = true;

        public recyclerViewScrollUp() {

        }

        @Override
        public void run() {
            LogUtil.debugLog(TAG, "キーワードスクロールTOP");
            mKeywordRecyclerView.post(() -> mKeywordRecyclerView.scrollToPosition(0));
        }

        private void stopThread() {
            runThread = false;
            LogUtil.debugLog(TAG, "stop scrollviewScrollUp");
        }
    }

    //---------------------------------------------------------------------------------------------
    //
    // Google位置情報パーミッション制御
    //
    //---------------------------------------------------------------------------------------------

    /**
     * Google位置情報初期処理
     **/
    private void setGoogleApiClient() {
        // All three must be ready before startLocationUpdates uses mFusedLocationClient and
        // mLocationCallback.
        LogUtil.debugLog(TAG, "setGoogleApiClient");
        buildGoogleApiClient();
        createLocationCallback();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
    }

    /**
     * 位置情報を取得するためのクライアントを生成して接続します。
     * stopLocationUpdates()内でnull代入します。
     */
    protected synchronized void buildGoogleApiClient() {
        // An existing client is disconnected before a new one replaces it, so repeated searches do
        // not leave several clients connected. synchronized shares the fragment's lock with
        // stopLocationUpdates, which WaitGetLocationThread calls from its own thread.
        LogUtil.debugLog(TAG, "buildGoogleApiClient");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * 位置測位の設定値を与えます。
     *
     * @param priority 位置情報取得の優先度
     */
    protected void createLocationRequest(int priority) {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(priority);
    }

    /**
     * 上記で設定した設定値にてGoogleClientAPIに位置情報取得依頼を出します
     */
    private void startLocationUpdates() {
        // Asks the settings client whether device settings meet mLocationRequest; the answer
        // arrives later in onComplete.
        LogUtil.debugLog(TAG, "startLocationUpdates");

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        SettingsClient settingsClient = LocationServices.getSettingsClient(getContext());

        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {

            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                // getResult(ApiException.class) throws the ApiException for unmet settings,
                // sending control to the status code switch.
                try {
                    // チェック結果を取得
                    LocationSettingsResponse response = task.getResult(ApiException.class);

                    // 位置情報は有効？
                    LogUtil.debugLog(TAG, "onComplete: 位置情報有効");

                    // Updates and the wait thread start with fine or coarse location granted.
                    // Otherwise checkResultLocation runs at once with no fix.
                    if (ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // 位置情報取得要求
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback,
                                null);

                        // The wait thread polls the coordinates the callback writes, then stops
                        // updates and calls checkResultLocation on the UI thread.
                        mWaitGetLocationThread = new WaitGetLocationThread();
                        mWaitGetLocationThread.start();
                    } else {
                        checkResultLocation();
                    }

                } catch (ApiException e) {
                    int statusCode = e.getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // 位置情報設定変更が必要なとき
                            LogUtil.debugLog(TAG, "位置情報設定 RESOLUTION_REQUIRED");
                            try {
                                // リゾリューションヲ利用して、ダイアログ表示
                                ResolvableApiException resolvableException = (ResolvableApiException) e;
                                // The answer from the system dialog comes back in onActivityResult
                                // with REQUEST_CODE_LOCATION_SETTING.
                                startIntentSenderForResult(resolvableException.getResolution().getIntentSender()
                                        , REQUEST_CODE_LOCATION_SETTING
                                        , null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException sendEx) {
                                // 設定ダイアログを出せない場合は位置情報なしで続行
                                checkResultLocation();
                            } catch (ClassCastException cce) {
                                checkResultLocation();
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // 位置情報設定変更禁止になっている
                            LogUtil.debugLog(TAG, "位置情報設定 SETTINGS_CHANGE_UNAVAILABLE");
                            // Settings cannot be changed, so the search goes on without a fix.
                            checkResultLocation();
                            break;
                    }
                }
            }
        });
    }

    /**
     * 位置情報更新停止
     */
    protected synchronized void stopLocationUpdates() {
        // Removes updates, disconnects and clears the client, and clears the callback and request.
        // WaitGetLocationThread calls it after each wait and onDestroyView calls it too; each step
        // checks for null, so a second call skips them.
        LogUtil.debugLog(TAG, "stopLocationUpdates");

        if (mFusedLocationClient != null && mLocationCallback != null) {
            //位置情報の解放処理
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
        mFusedLocationClient = null;
        mLocationCallback = null;
        mLocationRequest = null;
    }

    /**
     * GoogleApiClient#connectを呼んだ後のリスナー
     */
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle connectionHint) {
            LogUtil.debugLog(TAG, "onConnected");

            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            LogUtil.debugLog(TAG, "onConnectionSuspended: " + cause);
        }
    };

    /**
     * 接続失敗時のリスナー
     */
    private final GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult cause) {
            LogUtil.debugLog(TAG, "onConnectionFailed: " + cause.getErrorMessage());
        }
    };

    /**
     * ロケーションコールバック生成
     */
    private void createLocationCallback() {
        LogUtil.debugLog(TAG, "createLocationCallback");
        // Each update stores the newest fix's coordinates in the volatile fields that
        // WaitGetLocationThread polls.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                String locString = "緯度経度： " + mCurrentLocation.getLongitude() + " / " + mCurrentLocation.getLatitude();
                LogUtil.debugLog(TAG, "ロケーションチェンジ");
                LogUtil.debugLog(TAG, locString);
                Latitude = mCurrentLocation.getLatitude();
                Longitude = mCurrentLocation.getLongitude();
            }
        };
    }

    /**
     * Googleプレイサービスの使用可否チェック
     *
     * @param context Activityのコンテキスト
     * @return 利用可能な場合true
     */
    private boolean isPlayServicesAvailable(Context context) {
        //利用可否チェック
        int checkError = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        // When Play services cannot be used, Google's error dialog is shown with request code 2
        // and false is returned; the context must be an Activity for the cast.
        if (checkError != ConnectionResult.SUCCESS) {
            //ユーザーに可否をとる（確認ダイアログ表示）
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            Dialog errorDialog = googleApiAvailability.getErrorDialog((Activity) context, checkError, 2);
            errorDialog.show();
            return false;
        }
        return true;
    }

    /**
     * ダイアログからコールバック時の処理
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OK on the settings dialog restarts the search in position mode, or only fetches the
        // position in keyword mode so the held keyword results can be ordered. Cancel starts the
        // wait thread, which waits until a fix appears or the count limit passes and then runs
        // checkResultLocation.
        LogUtil.debugLog(TAG, "onActivityResult: dialog collback");
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_SETTING:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // OKボタン押下
                        if (mLocationAroundSearchMode) {
                            locationAroundSearchShopStart();
                        } else {
                            getGeolocation();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // キャンセルボタン押下(位置情報設定はOFFのまま）
                        mWaitGetLocationThread = new WaitGetLocationThread();
                        mWaitGetLocationThread.start();

                        break;
                    default:
                        break;
                }
                break;
            default:
                // その他のダイアログなど
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_search_shop;
    }

    //---------------------------------------------------------------------------------------------
    //
    // タイマー
    //
    //---------------------------------------------------------------------------------------------

    /**
     * 位置情報待ちスレッド
     */
    private class WaitGetLocationThread extends Thread {
        /**
         * Counts the 10 ms sleeps of this wait.
         */
        int count = 0;
        volatile boolean runThread = true;

        @Override
        public void run() {
            //位置測位が完了しているなら終了
            while ((Latitude == 0 || Longitude == 0) && runThread) {
                //10秒測位時間改善を待つ
                if (++count > WAIT_GET_LOCATION) {
                    // The loop ends when both coordinates are non-zero, when the thread is
                    // stopped, or when count passes WAIT_GET_LOCATION; e.g. count 1001 > 1000
                    // after about 10 seconds.
                    LogUtil.debugLog(TAG, "get location time out");
                    break;
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                    LogUtil.debugLog(TAG, "get location time:" + count * 10 + "ms");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.debugLog(TAG, "stop location update");
            // Updates stop on every way out of the loop, the timeout included, before the result
            // is checked.
            stopLocationUpdates();

            if (Latitude == 0 && Longitude == 0) {
                LogUtil.debugLog(TAG, "get location fail");
            } else {
                LogUtil.debugLog(TAG, "get location success");
            }

            // A stopped thread or a detached fragment skips checkResultLocation; otherwise it runs
            // on the UI thread, since it changes views.
            if (getActivity() != null && runThread) {
                getActivity().runOnUiThread(() -> {
                    //店舗情報読み込み
                    checkResultLocation();
                });
            }
        }

        /**
         * Thread停止
         */
        private void stopThread() {
            runThread = false;
            LogUtil.debugLog(TAG, "stop WaitGetLocationThread");
        }
    }

    /**
     * 画面復帰待ちスレッド（マップ表示の再実行）
     */
    private class WaitThreadWithShowMap extends Thread {
        /**
         * Polls Frameout every 10 ms until onResume clears it, then posts showMap to the main
         * looper. runThread is checked again inside the post, because stopThread may run between
         * posting and running.
         */
        volatile boolean runThread = true;

        @Override
        public void run() {
            //下層からの帰還待ち
            while (Frameout && runThread) {
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.debugLog(TAG, "retry : showMap");
            if (getActivity() != null && runThread) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (runThread) {
                        showMap();
                    }
                });
            }
        }

        /**
         * Thread停止
         */
        private void stopThread() {
            runThread = false;
            LogUtil.debugLog(TAG, "stop WaitThreadWithShowMap");
        }
    }

    /**
     * 画面復帰待ちスレッド（最終検索状態設定の再実行）
     */
    private class WaitThreadWithSetLastSearch extends Thread {
        /**
         * Waits like WaitThreadWithShowMap, then calls setLastSearch on this thread rather than
         * posting it.
         */
        volatile boolean runThread = true;

        @Override
        public void run() {
            //下層からの帰還待ち
            while (Frameout && runThread) {
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.debugLog(TAG, "retry : setLastSearch");
            if (getActivity() != null && runThread) {
                setLastSearch();
            }
        }

        /**
         * Thread停止
         */
        private void stopThread() {
            runThread = false;
            LogUtil.debugLog(TAG, "stop WaitThreadWithSetLastSearch");
        }
    }

}
