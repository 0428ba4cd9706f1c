/*
 * Shows one store's details from the fragment arguments: the name, its reading, the address and
 * phone, four optional info rows, a lower section in a separately added fragment, and a row of up
 * to three icon buttons. The map, phone and favorite icons share the busy flag iconEnableFlg. A
 * press disables all three buttons, and each path turns them back on through activateIconButton
 * when it reaches its closing dialog. The map path checks location permission, then either uses
 * the position passed in the arguments or starts fused location updates plus a polling thread that
 * waits for a fix before offering navigation in the Maps app. The favorite path rebuilds the
 * favorite list, runs it through a FavoriteStoreUseCase task (retrying once after an access-token
 * refresh), stores it locally and swaps the icon. onDestroyView tears all of this down.
 */
package jp.syladex.sugitomo.presenter.fragment.searchshop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.FavoriteStoreEntity;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.usecases.FavoriteStoreUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.SearchShopUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.business.utility.PermissionUtil;
import jp.syladex.sugitomo.data.API.Request.FavoriteStoreListGetTask;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;

public class SearchShopDetailInfoFragment extends BaseFragment {

    /**
     * Used as the log tag by the permission and location methods; the rest of the screen logs
     * under SCREEN_NAME.
     */
    public static final String TAG = SearchShopDetailInfoFragment.class.getSimpleName();//ログ用

    @BindView(R.id.search_shop_detail_title)
    TextView mSearchShopDetailTitle;
    @BindView(R.id.search_shop_detail_title_rubi)
    TextView mSearchShopDetailTitleRubi;
    @BindView(R.id.search_shop_detail_address)
    TextView mSearchShopDetailAddress;
    @BindView(R.id.search_shop_detail_tell)
    TextView mSearchShopDetailTell;

    /**
     * The three action buttons are spaced across the screen width by setMarginIconButton, which
     * counts only the visible ones.
     */
    @BindView(R.id.search_shop_detail_btn_root)
    ImageButton mSearchShopDetailBtnRoot;//ルート検索
    @BindView(R.id.search_shop_detail_btn_tell)
    ImageButton mSearchShopDetailBtnTell;//電話
    @BindView(R.id.search_shop_detail_btn_ad_favor)
    ImageButton mSearchShopDetailBtnAddFavor;//お気に入り追加、削除


    /**
     * The four rows are looked up by hand in setupFirstView. Each row holds children with the
     * shared ids info_title and info_contents, so those children are found inside their own row.
     */
    RelativeLayout mHour;//営業時間
    RelativeLayout mHoliday;//定休日
    RelativeLayout mAccess;//アクセス
    RelativeLayout mIntro;//店舗紹介

    TextView mHourTitle;
    TextView mHolidayTitle;
    TextView mAccessTitle;
    TextView mIntroTitle;

    TextView mHourContent;
    TextView mHolidayContent;
    TextView mAccessContent;
    TextView mIntroContent;

    /**
     * Position passed in through the arguments as text. execMapIcon treats "0.0" in either field
     * as having no usable current position.
     */
    private String mLatitude;
    private String mLongitude;//現在地

    //お気に入り店舗
    private List<FavoriteStoreEntity> mFavoriteStoreEntityList = new ArrayList<>();

    //お気に入り店舗の追加削除ステータス
    private boolean favoriteStoreIconAddMode = true;

    /**
     * Written by the location callback and read by WaitGetLocationThread on another thread, which
     * is why it is volatile. A value of 0 in both fields means no fix yet; getGeolocation resets
     * it to 0 before each lookup.
     */
    private volatile double Latitude = 0;//現在地

    private volatile double Longitude = 0;//現在地

    /**
     * Replaced on every lookup by buildGoogleApiClient, and disconnected and cleared by
     * stopLocationUpdates.
     */
    private GoogleApiClient mGoogleApiClient;
    private Location mCurrentLocation;
    /**
     * Destination kept across the permission request and read back in onRequestPermissionsResult,
     * because the request returns asynchronously.
     */
    private String storeLatitude;//保管用
    private String storeLongitude;//保管用
    /**
     * Start point for the Maps URL in openGoogleMap. It is set from the arguments in execMapIcon,
     * or from the fresh fix in checkResultLocation.
     */
    private String getLatitude;//現在地
    private String getLongitude;//現在地

    //更新中のスレッド
    private WaitGetLocationThread mWaitGetLocationThread;

    /**
     * Held so that onDestroyView can cancel a request still in flight.
     */
    private FavoriteStoreListGetTask mFavoriteStoreListGetTask = null;

    private GetAccessTokenTask mGetAccessTokenTask = null;

    /**
     * Busy flag that makes the icon handlers ignore further presses until the running action
     * reaches its closing dialog or error path.
     */
    private boolean iconEnableFlg = true;

    /**
     * Added to the activity's fragment manager in setBottomInfo and removed again in
     * onDestroyView.
     */
    private SearchShopDetailInfoBottomFragment searchShopDetailInfoBottomFragment = null;

    /**
     * 500 checks with a 10 ms sleep between them gives the polling thread roughly a 5-second limit
     * for getting a fix.
     */
    private final int WAIT_GET_LOCATION = 500;//位置情報取得の最大待機回数（10ミリ秒間隔）

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the location permission
     * request sent by checkGeoPermission.
     */
    private final int PERMISSION_LOCATION_REQUEST_CODE = 1000;//権限リクエストコード


    private static final String SCREEN_NAME = "SearchShopDetail(Info)";

    //bind
    private Unbinder mUnbinder;

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_search_shop_detail_info;
    }

    /**
     * Binding comes first because setupFirstView already uses the bound favorite button. The
     * arguments are read next, and the four setup steps run only when a store entity is present.
     */
    @Override
    public void onCreateView(View v) {
        LogUtil.debugLog(SCREEN_NAME, "onCreateView");

        //アノテーション付きの変数をバインド
        mUnbinder = ButterKnife.bind(this, v);

        // 店舗1件目の初期化処理
        setupFirstView(v);

        // 詳細情報の表示
        SearchShopEntity shopEntity = new SearchShopEntity();
        // With no arguments, shopEntity stays an empty SearchShopEntity and the setup steps still
        // run on it. If the bundle lacks "SearchShop", getSerializable returns null and nothing is
        // filled in.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            shopEntity = (SearchShopEntity) bundle.getSerializable("SearchShop");

            mLatitude = bundle.getString("mLatitude");
            mLongitude = bundle.getString("mLongitude");
        }

        // showIconButton runs last because it sets the button visibilities that
        // setMarginIconButton counts for spacing.
        if (shopEntity != null) {
            LogUtil.debugLog(SCREEN_NAME, "get StoreId : " + shopEntity.getStoreId());
            // 店舗情報枠（上段）
            setTopInfomation(shopEntity);
            // 店舗情報枠（中段）
            setMiddleInfomation(shopEntity);
            // 店舗情報枠（下段）
            setBottomInfo(shopEntity);
            // アイコン表示処理
            showIconButton(shopEntity);
        }

    }

    @Override
    public void onDestroyView() {

        LogUtil.debugLog(SCREEN_NAME, "onDestroyView");

        // The bottom fragment was added through the activity's fragment manager, not a child
        // manager, so it is not torn down with this fragment's view by that route. Here it is
        // removed through that manager and the reference is dropped.
        if (searchShopDetailInfoBottomFragment != null) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(searchShopDetailInfoBottomFragment).commitAllowingStateLoss();
            }
            searchShopDetailInfoBottomFragment = null;
        }
        //お気に入り店舗一覧再取得実行Taskをキャンセル
        if (mFavoriteStoreListGetTask != null) {
            mFavoriteStoreListGetTask.cancel(true);
            mFavoriteStoreListGetTask = null;
        }

        //アクセストークン取得実行Taskをキャンセル
        if (mGetAccessTokenTask != null) {
            mGetAccessTokenTask.cancel(true);
            mGetAccessTokenTask = null;
        }

        // stopThread only clears the thread's run flag. The loop sees it within about 10 ms, and
        // because the flag is false the thread does not post checkResultLocation to a view that is
        // gone.
        if (mWaitGetLocationThread != null) {
            //スレッド停止
            mWaitGetLocationThread.stopThread();
            mWaitGetLocationThread = null;
        }

        //アンバインド
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        mUnbinder = null;

        // Removes the location callback and disconnects the API client. Every field is
        // null-checked, so this is harmless when no lookup was ever started.
        stopLocationUpdates();

        // The base class is called last, after every task, thread and binding owned by this
        // fragment has been released.
        super.onDestroyView();

    }

    /**
     * マップアイコン押下処理
     */
    private void onMapIconClick(final String latitude, final String longitude) {
        // Entry point for the map button, whose listener has already disabled all three buttons.
        // The flag stays false until the map path ends in one of its dialogs.
        LogUtil.debugLog(SCREEN_NAME, "onMapIconClick");

        //多重クリックを防ぐ
        if (iconEnableFlg) {
            iconEnableFlg = false;
            checkGeoPermission(latitude, longitude);
        }

    }

    /**
     * The latitude and longitude parameters are the destination. The current position comes from
     * mLatitude/mLongitude only when neither equals "0.0". For example, "35.68" and "139.76" go
     * straight to startNavigation, while "0.0" in either field starts a fresh lookup through
     * getGeolocation.
     */
    private void execMapIcon(final String latitude, final String longitude) {
        // The Maps app must be installed, because openGoogleMap targets its activity by package
        // and class name.
        if (new SearchShopUseCase().isGoogleMapAppInstalledCheck(getContext())) {
            //受け取った現在地が有効か確認する
            if (!mLatitude.equals("0.0") && !mLongitude.equals("0.0")) {
                //正常に取得できているので経路案内（緯度）
                getLatitude = mLatitude;
                //正常に取得できているので経路案内（経度）
                getLongitude = mLongitude;

                //経路案内
                startNavigation(latitude, longitude);

            } else {
                //緯度経度取得
                if (getActivity() != null) {
                    // The result arrives asynchronously through checkResultLocation, so the
                    // buttons stay disabled until that method or an error path turns them back on.
                    getGeolocation();
                }
            }
        } else {
            //GoogleMapアプリが利用できない時のダイアログ
            DialogSetting dialogSetting
                    = new DialogSetting(R.string.shopSearch_notInstalledMapApliError_message,
                    R.string.ok_btn, dialogKey -> {
            });
            //ダイアログ表示
            mActionListener.showDialog(dialogSetting);

            // Turns the buttons back on at once when Maps is not installed, since no further step
            // will do so.
            activateIconButton();
            iconEnableFlg = true;
        }

    }


    /**
     * 経路案内
     */

    private void startNavigation(final String latitude, final String longitude) {
        // The buttons are re-enabled as soon as the confirmation dialog is shown, not when the
        // user answers it. Only OK goes on to open Maps.
        LogUtil.debugLog(SCREEN_NAME, "startNavigation");

        DialogSetting dialogSetting
                = new DialogSetting(R.string.shopSearch_shopDetailSetting_routeShowMessage,
                R.string.ok_btn, R.string.cancel_btn, DialogSetting.DialogKeyEnum.NU,
                dialogKey -> {
                    //OKボタンが押されていた場合
                    if (dialogKey == DialogSetting.DialogKeyEnum.OK) {
                        openGoogleMap(latitude, longitude);
                    }
                });
        //ダイアログ表示
        mActionListener.showDialog(dialogSetting);

        activateIconButton();
        iconEnableFlg = true;
    }


    /**
     * 位置情報を取得
     */
    private void getGeolocation() {
        // Zeroing the shared fix first stops a position from an earlier lookup from being read as
        // a new one, both by the polling thread and by checkResultLocation.
        LogUtil.debugLog(SCREEN_NAME, "getGeolocation");

        Latitude = 0;
        Longitude = 0;

        // When Play services are unavailable, Play services shows its own error dialog; the lookup
        // below goes on either way.
        isPlayServicesAvailable(getContext());

        // This must run before the mode handlers, because startLocationUpdates uses the fused
        // client and the callback created here.
        setGoogleApiClient();

        if (getContext() != null) {
            // When the setting cannot be read, getGeoLocationMode returns LOCATION_MODE_OFF, so
            // this screen treats that case as location being switched off.
            int gpsSetting = getGeoLocationMode(getContext());
            LogUtil.debugLog(SCREEN_NAME, "GPSMode : " + gpsSetting);
            // Each location mode maps to a request priority. High accuracy uses HIGH_ACCURACY,
            // battery saving uses BALANCED_POWER_ACCURACY, and sensors only uses HIGH_ACCURACY. Any
            // other value starts nothing.
            if (gpsSetting == Settings.Secure.LOCATION_MODE_OFF) {
                getLocationModeOff();
            } else if (gpsSetting == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                getLocationModeHighAccuracy();
            } else if (gpsSetting == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                getLocationModeBatterySaving();
            } else if (gpsSetting == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                getLocationModeSensorsOnly();
            }
        }
    }

    private void getLocationModeOff() {
        // Location is switched off, so no request is made: the user is told to enable it and the
        // buttons are turned back on.
        LogUtil.debugLog(SCREEN_NAME, "getLocationModeOff");

        //位置情報サービスが利用可能になっていない場合
        DialogSetting dialogSetting
                = new DialogSetting(R.string.shopSearch_presentLocationSetting_gpsConfirmMessage,
                R.string.shopSearch_notInstalledMapApliError_okButtonName,
                dialogKey -> {});
        //ダイアログ表示
        mActionListener.showDialog(dialogSetting);

        activateIconButton();
        iconEnableFlg = true;

    }

    private void getLocationModeHighAccuracy() {
        LogUtil.debugLog(SCREEN_NAME, "getLocationModeHighAccuracy");

        // High-accuracy mode needs both fine and coarse location granted before updates are
        // requested. Otherwise no request is made, and checkResultLocation reports that there is
        // no fix.
        if (getActivity() != null
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Manifest.permission.ACCESS_FINE_LOCATION) の権限の確認
            checkResultLocation();
        } else if (getActivity() != null
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Manifest.permission.ACCESS_COARSE_LOCATION の権限の確認
            checkResultLocation();
        } else {
            //位置情報の取得
            createLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // createLocationRequest must come first, since startLocationUpdates builds its
            // settings check from mLocationRequest.
            startLocationUpdates();

        }

    }


    /**
     * Battery-saving mode needs only coarse location. When it is missing, checkResultLocation
     * reports no fix, because the shared position was just zeroed.
     */
    private void getLocationModeBatterySaving() {

        if (getActivity() != null
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Manifest.permission.ACCESS_COARSE_LOCATION の権限の確認
            checkResultLocation();
        } else {
            //位置情報の取得
            createLocationRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            startLocationUpdates();

        }

    }

    /**
     * Sensors-only mode relies on GPS, so only fine location is checked before a high-accuracy
     * request is made.
     */
    private void getLocationModeSensorsOnly() {

        if (getActivity() != null
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Manifest.permission.ACCESS_FINE_LOCATION) の権限の確認
            checkResultLocation();
        } else {
            //位置情報の取得
            createLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY);
            startLocationUpdates();
        }

    }

    //位置情報取得結果を確認する
    private void checkResultLocation() {
        // Called on the UI thread by the polling thread once it finishes, and directly when
        // permission is missing or location settings cannot be resolved. In the direct calls the
        // position was just zeroed, so the error branch runs. A non-zero value in either
        // coordinate counts as a fix.
        LogUtil.debugLog(SCREEN_NAME, "checkResultLocation");

        //0,0がはいっていたら未取得
        if (Latitude != 0 || Longitude != 0) {

            LogUtil.debugLog(SCREEN_NAME, "get location ");
            // Locale.US keeps a dot as the decimal separator for the Maps URL whatever the device
            // locale. Six decimals round the value, e.g. 35.68123456 becomes "35.681235".
            getLatitude = String.format(Locale.US, "%.6f", Latitude);
            getLongitude = String.format(Locale.US, "%.6f", Longitude);

            // On this path the destination is read again from the "SearchShop" argument; it is not
            // the value passed to onMapIconClick.
            if (getArguments() != null) {//type2
                SearchShopEntity mShopEntity = (SearchShopEntity) getArguments().getSerializable("SearchShop");
                if (mShopEntity != null) {

                    //GoogleMapに渡すように緯度経度を変更する
                    String latitude = String.format(Locale.US, "%.6f", mShopEntity.getLatitude());
                    String longitude = String.format(Locale.US, "%.6f", mShopEntity.getLongitude());

                    //経路案内
                    LogUtil.debugLog(TAG, "startNavigation type2");
                    // startNavigation turns the buttons back on when it shows its dialog.
                    startNavigation(latitude, longitude);
                }
            }
        } else {
            //GPS情報が取得できない場合
            LogUtil.debugLog(SCREEN_NAME, "not get location");
            // No fix arrived within the wait, or none was requested. The error is reported and the
            // buttons are turned back on here.
            DialogSetting dialogSetting
                    = new DialogSetting(R.string.shopSearch_getLocationResultErrorMessage,
                    R.string.shopSearch_notInstalledMapApliError_okButtonName,
                    dialogKey -> {});
            //ダイアログ表示
            mActionListener.showDialog(dialogSetting);

            activateIconButton();
            iconEnableFlg = true;
        }
    }

    /**
     * 電話アイコン押下処理
     */
    private void onTellIconClick(final String telNum) {
        // Unlike the map path, the buttons are re-enabled when the user answers the dialog, not
        // when it is shown. ACTION_DIAL only opens the dialer with the number filled in; it does
        // not place a call.
        LogUtil.debugLog(SCREEN_NAME, "onTellIconClick");

        //多重クリックを防ぐ
        if (iconEnableFlg) {
            iconEnableFlg = false;


            DialogSetting dialogSetting
                    = new DialogSetting(R.string.shopSearch_shopDetailSetting_telMessage,
                    R.string.ok_btn, R.string.cancel_btn, DialogSetting.DialogKeyEnum.NU,
                    dialogKey -> {

                        //ボタンを使用可能にする
                        activateIconButton();
                        iconEnableFlg = true;

                        //OKボタンが押されていた場合
                        if (dialogKey == DialogSetting.DialogKeyEnum.OK) {

                            // 電話アプリを起動する
                            Uri uri = Uri.parse("tel:" + telNum);
                            // The number is put after the tel: scheme exactly as stored on the
                            // store entity.
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        }
                    });
            //ダイアログ表示
            mActionListener.showDialog(dialogSetting);

        }

    }


    /**
     * お気に入り店舗アイコン押下処理
     */
    private void onFavoriteStoreIconClick(final SearchShopEntity shopEntity) {
        // favoriteStoreIconAddMode was just set by the button's listener from the local favorite
        // store. It decides whether this press adds or removes the store.
        LogUtil.debugLog(SCREEN_NAME, "onFavoriteStoreIconClick");

        //多重クリックを防ぐ
        if (iconEnableFlg) {
            iconEnableFlg = false;


            if (favoriteStoreIconAddMode) {
                //お気に入り登録

                //お気に入り登録（追加の場合）
                addFavoriteStore(shopEntity);

            } else {
                //お気に入り削除

                //お気に入り削除（削除の場合）
                deleteFavoriteStore(shopEntity);
            }


        }

    }

    /*
     *******************************************************************
     * （プライベ-ト）お気に入り店舗処理
     *******************************************************************
     */
    /**
     * お気に入り登録（追加の場合）
     */
    private void addFavoriteStore(final SearchShopEntity shopEntity) {
        // Loads every current favorite. In add mode updateFavoriteStore puts the new store in
        // front of them, and the first attempt passes retry count 0.
        LogUtil.debugLog(SCREEN_NAME, "addFavoriteStore");

        //カスタムビューの送信処理
        mActionListener.sendCustomView("Store", "Add", shopEntity.getStoreId());

        mFavoriteStoreEntityList = new FavoriteStoreUseCase().getAllFavoriteStoreList();

        //お気に入り店舗を更新する
        this.updateFavoriteStore(shopEntity, 0);
    }

    /**
     * お気に入り登録（削除の場合）
     */
    private void deleteFavoriteStore(final SearchShopEntity shopEntity) {
        LogUtil.debugLog(SCREEN_NAME, "deleteFavoriteStore");

        //カスタムビューの送信処理
        mActionListener.sendCustomView("Store", "Delete", shopEntity.getStoreId());

        // Loads the favorites other than this store. In delete mode updateFavoriteStore adds
        // nothing, so with favorites A, B and C, deleting B sends [A, C].
        mFavoriteStoreEntityList = new FavoriteStoreUseCase().getNotMatchAllFavoriteStoreList(shopEntity.getStoreId());

        //お気に入り店舗を更新する
        this.updateFavoriteStore(shopEntity, 0);
    }

    /**
     * お気に入り店舗更新処理
     *
     * @param shopEntity 選択された店舗情報
     */

    private void updateFavoriteStore(final SearchShopEntity shopEntity, int retryCount) {
        // Blocks the screen with a cover and turns off navigation until either callback branch
        // finishes. retryCount is 0 on the first call, and 1 after a single access-token refresh.
        LogUtil.debugLog(SCREEN_NAME, "updateFavoriteStore");

        //処理中カバーを表示
        mActionListener.showCover(true);
        //画面内のナビ系はすべて無効に
        mActionListener.setIsEnableNavigationController(false);

        // In add mode the new store goes first, followed by the existing favorites. With favorites
        // A and B, adding D gives [D, A, B].
        List<FavoriteStoreEntity> requestFavoriteStoreList = new ArrayList<>();
        if (favoriteStoreIconAddMode) {
            FavoriteStoreEntity entity = new FavoriteStoreEntity();
            entity.setStoreId(shopEntity.getStoreId());
            requestFavoriteStoreList.add(entity);
        }

        requestFavoriteStoreList.addAll(mFavoriteStoreEntityList);

        // This same use case instance later saves the request list to local storage when the task
        // reports success.
        final FavoriteStoreUseCase useCase = new FavoriteStoreUseCase();

        //お気に入り登録再取得タスク実行オブジェクトを初期化
        mFavoriteStoreListGetTask = useCase.getTaskFavoriteStore(
                requestFavoriteStoreList, shopEntity, new UseCaseCallbackListener() {
                    @Override
                    public void onSuccess() {
                        // Local storage is changed only on success, so a failed request leaves the
                        // saved favorites as they were.
                        LogUtil.debugLog(SCREEN_NAME, "onSuccess : updateFavoriteStore");

                        useCase
                                .registFavoriteStoreListFromFavoriteStoreEntityList(requestFavoriteStoreList);

                        new FavoriteStoreUseCase().registStore(shopEntity);

                        // favoriteStoreIconAddMode still holds the mode of the operation just
                        // finished. changeFavoriteStoreIcon therefore shows the opposite icon, and
                        // the end dialog picks the message for that operation.
                        changeFavoriteStoreIcon();
                        showFavoriteIconEndDialog();
                        mActionListener.hideCover();
                        //画面内のナビ系を有効に
                        mActionListener.setIsEnableNavigationController(true);
                    }

                    @Override
                    public void onError(ResultCodeEnum resultCode) {
                        LogUtil.debugLog(SCREEN_NAME, "onError : updateFavoriteStore");

                        // AH01_02_0002 gets one token refresh followed by a new attempt. A second
                        // occurrence, where retryCount is 1, falls through to the generic error
                        // dialog below.
                        if (resultCode == ResultCodeEnum.AH01_02_0002 && (retryCount < 1)) {
                            MemberUseCase memberUseCase = new MemberUseCase();

                            //アクセストークン取得実行オブジェクトを初期化
                            mGetAccessTokenTask = memberUseCase
                                    .getTaskGetAccessToken(new UseCaseCallbackListener() {
                                        @Override
                                        public void onSuccess() {

                                            // The new attempt rebuilds the request from
                                            // mFavoriteStoreEntityList, which is unchanged, and
                                            // shows the cover again.
                                            int newRetryCount = retryCount + 1;
                                            updateFavoriteStore(shopEntity, newRetryCount);
                                        }

                                        @Override
                                        public void onError(ResultCodeEnum newResultCode) {

                                            //処理中カバーを消す
                                            mActionListener.hideCover();

                                            //画面内のナビ系を有効に
                                            mActionListener.setIsEnableNavigationController(true);

                                            //アクセストークンのエラーは別でダイアログを出す
                                            if (newResultCode == ResultCodeEnum.AH01_02_0001) {
                                                //アクセストークンが取得できなかった場合にアプリ終了
                                                mActionListener.showDialog(newResultCode.getDialogSetting(dialogKey -> {
                                                    //画面終了
                                                    mActionListener.finishActivity();
                                                }));
                                            } else {
                                                // Other token errors end with a dialog whose close
                                                // turns the buttons back on. AH01_02_0001 instead
                                                // closes the activity.
                                                mActionListener.showDialog(newResultCode.getDialogSetting(dialogKey -> {
                                                    //ボタンを使用可能にする
                                                    activateIconButton();
                                                    iconEnableFlg = true;
                                                }));
                                            }
                                        }
                                    });

                            //アクセストークン再取得
                            mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            //処理中カバーを消す
                            mActionListener.hideCover();
                            //画面内のナビ系を有効に
                            mActionListener.setIsEnableNavigationController(true);

                            //ダイアログを表示する
                            mActionListener.showDialog(resultCode.getDialogSetting(dialogKey -> {
                                //ボタンを使用可能にする
                                activateIconButton();
                                iconEnableFlg = true;

                            }));
                        }
                    }
                });

        //お気に入り登録再取得タスク実行
        mFavoriteStoreListGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     *******************************************************************
     * （プライベ-ト）画面操作
     *******************************************************************
     */

    /**
     * 店舗情報枠（上段）設定処理
     *
     * @param shopEntity 店舗情報
     */
    private void setTopInfomation(SearchShopEntity shopEntity) {
        // The phone line is hidden when the number is null or empty, and otherwise shown with a
        // fixed label in front of it.
        LogUtil.debugLog(SCREEN_NAME, "setTopInfomation");

        if (shopEntity != null) {
            // 店舗名
            mSearchShopDetailTitle.setText(shopEntity.getStoreName());
            // 店舗名（ふりがな）
            mSearchShopDetailTitleRubi.setText(shopEntity.getStoreNameKana());
            // 住所
            mSearchShopDetailAddress.setText(String.format("%s%s%s", shopEntity.getAddress1(), shopEntity.getAddress2(), shopEntity.getAddress3()));
            // TEL
            if (shopEntity.getPhoneNumber() != null && !shopEntity.getPhoneNumber().equals("")) {
                mSearchShopDetailTell.setText(String.format("電話：%s", shopEntity.getPhoneNumber()));
            } else {
                mSearchShopDetailTell.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 店舗情報枠（中段）設定処理
     *
     * @param shopEntity 店舗情報
     */
    private void setMiddleInfomation(SearchShopEntity shopEntity) {
        // The titles are always set. Each content row is filled separately, so a
        // NullPointerException while filling one only blanks that row. Afterwards, a row is hidden
        // when its content text compares equal to the empty string.
        LogUtil.debugLog(SCREEN_NAME, "setMiddleInfomation");

        // タイトル設定
        mHourTitle.setText(R.string.search_shop_detail_info_hour);
        mHolidayTitle.setText(R.string.search_shop_detail_info_holiday);
        mAccessTitle.setText(R.string.search_shop_detail_info_access);
        mIntroTitle.setText(R.string.search_shop_detail_info_intro);

        if (shopEntity != null) {

            // 各項目値設定
            try {
                mHourContent.setText(shopEntity.getBusinessHours());
            } catch (NullPointerException e) {
                LogUtil.errorLog(e, "setMiddleInfomation : mHourContent");
                mHourContent.setText("");
            }

            try {
                mHolidayContent.setText(shopEntity.getHoliday());
            } catch (NullPointerException e) {
                LogUtil.errorLog(e, "setMiddleInfomation : mHolidayContent");
                mHolidayContent.setText("");
            }
            try {
                mAccessContent.setText(shopEntity.getTransportation());
            } catch (NullPointerException e) {
                LogUtil.errorLog(e, "setMiddleInfomation : mAccessContent");
                mAccessContent.setText("");
            }

            try {
                mIntroContent.setText(shopEntity.getIntroduction());
            } catch (NullPointerException e) {
                LogUtil.errorLog(e, "setMiddleInfomation : mIntroContent");
                mIntroContent.setText("");
            }
        }
        // 項目が無い場合リスト自体を非表示とする。
        if (mHourContent.getText().equals("")) {
            mHour.setVisibility(View.GONE);
        } else {
            mHour.setVisibility(View.VISIBLE);
        }
        if (mHolidayContent.getText().equals("")) {
            mHoliday.setVisibility(View.GONE);
        } else {
            mHoliday.setVisibility(View.VISIBLE);
        }
        if (mAccessContent.getText().equals("")) {
            mAccess.setVisibility(View.GONE);
        } else {
            mAccess.setVisibility(View.VISIBLE);
        }
        if (mIntroContent.getText().equals("")) {
            mIntro.setVisibility(View.GONE);
        } else {
            mIntro.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 店舗情報枠（下段）設定処理
     *
     * @param shopEntity 店舗情報
     */
    private void setBottomInfo(SearchShopEntity shopEntity) {
        // The same store entity is passed under "SearchShop" into the lower fragment, which is
        // placed in this layout's bottom container. commitAllowingStateLoss lets the commit go
        // through even after the state has been saved.
        LogUtil.debugLog(SCREEN_NAME, "setBottomInfo");

        if (getActivity() != null) {
            // 店舗情報枠（下段）表示
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            searchShopDetailInfoBottomFragment = new SearchShopDetailInfoBottomFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SearchShop", shopEntity);
            searchShopDetailInfoBottomFragment.setArguments(bundle);
            ft.add(R.id.search_shop_detail_info_area_bottom, searchShopDetailInfoBottomFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * アイコン表示処理
     *
     * @param shopEntity 店舗情報
     */
    private void showIconButton(final SearchShopEntity shopEntity) {
        // The map button is shown only when both coordinates are non-zero, and the phone button
        // only when a number exists. The favorite button is always shown. Each listener disables
        // all three buttons before running its handler.
        LogUtil.debugLog(SCREEN_NAME, "showIconButton");

        // 地図アイコン
        if (shopEntity.getLatitude() == 0 || shopEntity.getLongitude() == 0) { // 座標がない場合は非表示
            mSearchShopDetailBtnRoot.setVisibility(View.GONE);
        } else {
            mSearchShopDetailBtnRoot.setVisibility(View.VISIBLE);
            // 押下イベント設定
            mSearchShopDetailBtnRoot.setOnClickListener(view -> {
                mSearchShopDetailBtnTell.setEnabled(false);
                mSearchShopDetailBtnAddFavor.setEnabled(false);
                mSearchShopDetailBtnRoot.setEnabled(false);

                // Coordinates are passed as String.valueOf text, e.g. 35.6812 becomes "35.6812".
                // That is the value compared against "0.0" later on.
                onMapIconClick(String.valueOf(shopEntity.getLatitude()), String.valueOf(shopEntity.getLongitude()));
            });
        }

        // 電話アイコン
        if (shopEntity.getPhoneNumber() == null || shopEntity.getPhoneNumber().equals("") || shopEntity.getPhoneNumber().length() == 0) { // 電話番号がない場合は非表示
            mSearchShopDetailBtnTell.setVisibility(View.GONE);
        } else {
            mSearchShopDetailBtnTell.setVisibility(View.VISIBLE);
            // 押下イベント設定
            mSearchShopDetailBtnTell.setOnClickListener(view -> {
                mSearchShopDetailBtnAddFavor.setEnabled(false);
                mSearchShopDetailBtnRoot.setEnabled(false);
                mSearchShopDetailBtnTell.setEnabled(false);

                onTellIconClick(shopEntity.getPhoneNumber());
            });
        }

        // お気に入り追加アイコン　ショップの登録状態を確認
        final FavoriteStoreUseCase fsuc = new FavoriteStoreUseCase();

        // Sets the mode from the local favorite store. The next call then draws the matching icon:
        // add mode shows the add image.
        changeFavoriteStoreIcon(shopEntity.getStoreId());

        changeFavoriteStoreIconFirst();

        mSearchShopDetailBtnAddFavor.setVisibility(View.VISIBLE);
        // 押下イベント設定
        mSearchShopDetailBtnAddFavor.setOnClickListener(view -> {
            mSearchShopDetailBtnAddFavor.setEnabled(false);
            mSearchShopDetailBtnTell.setEnabled(false);
            mSearchShopDetailBtnRoot.setEnabled(false);


            // アイコンがお気に入りに追加されていない場合
            if (!fsuc.existFavoriteStoreWithTargetStoreId(shopEntity.getStoreId())) {
                // お気に入り追加用に処理を変更
                favoriteStoreIconAddMode = true;
            } else {
                // お気に入り削除用に処理を変更
                favoriteStoreIconAddMode = false;
            }

            onFavoriteStoreIconClick(shopEntity);
        });

        // 表示位置の調整
        setMarginIconButton();
    }

    /**
     * ボタンを使用可能にする
     */
    private void activateIconButton() {
        // Turns on all three buttons whether or not they are visible. Every caller also sets
        // iconEnableFlg back to true.
        mSearchShopDetailBtnRoot.setEnabled(true);
        mSearchShopDetailBtnTell.setEnabled(true);
        mSearchShopDetailBtnAddFavor.setEnabled(true);
    }

    /**
     * marginの設定
     */
    private void setMarginIconButton() {
        // Spreads the visible buttons evenly across the screen width. The outer edges get a full
        // margin, and each inner side gets half of one.
        LogUtil.debugLog(SCREEN_NAME, "setMarginIconButton");

        //現在の端末サイズを取得
        Point windowSize = new Point();
        if (getActivity() != null) {
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                // Both the screen size and getDimension are in pixels, so the subtraction below
                // mixes no units.
                windowManager.getDefaultDisplay().getSize(windowSize);

                LogUtil.debugLog(SCREEN_NAME, "dp ←→ pixel rate : " +
                        (int) getActivity().getResources().getDisplayMetrics().density);

                //端末サイズと表示中のボタン数よりマージンを決定

                //ボタンの数
                int mButtonNum = 0;
                //地図
                if (mSearchShopDetailBtnRoot.getVisibility() == View.VISIBLE) {
                    ++mButtonNum;
                }
                //電話
                if (mSearchShopDetailBtnTell.getVisibility() == View.VISIBLE) {
                    ++mButtonNum;
                }
                //お気に入り
                if (mSearchShopDetailBtnAddFavor.getVisibility() == View.VISIBLE) {
                    ++mButtonNum;
                }

                // margin = (width − button size × count) / (count + 1). For example, a width of
                // 1080, a size of 150 and three buttons give (1080 − 450) / 4 = 157. The favorite
                // button is always visible, so the count is at least 1.
                int margin = (windowSize.x - (int) getResources().getDimension(R.dimen.search_shop_detail_btn_size) * mButtonNum) / (mButtonNum + 1);
                LogUtil.debugLog(SCREEN_NAME, "margin : " + margin);
                int mNowButton = 0;
                // Half of the margin goes on each inner side, so two neighbouring buttons are
                // separated by 78 + 78 = 156, close to the 157 at the screen edges.
                int mEqualMargin = margin / 2;

                if (mSearchShopDetailBtnRoot.getVisibility() == View.VISIBLE) {
                    ++mNowButton;
                    //初回のみ左内部マージン追加
                    setMargin(mSearchShopDetailBtnRoot, margin, mEqualMargin, mButtonNum, mNowButton);
                }

                if (mSearchShopDetailBtnTell.getVisibility() == View.VISIBLE) {
                    ++mNowButton;
                    setMargin(mSearchShopDetailBtnTell, margin, mEqualMargin, mButtonNum, mNowButton);
                }

                if (mSearchShopDetailBtnAddFavor.getVisibility() == View.VISIBLE) {
                    ++mNowButton;
                    setMargin(mSearchShopDetailBtnAddFavor, margin, mEqualMargin, mButtonNum, mNowButton);
                }

            }
        }
    }

    /**
     * mNowButton is the 1-based position of this button among the visible ones. The first button
     * gets the full margin on its left and the last on its right. A single button gets it on both
     * sides: width 1080 and size 150 give 465 each.
     */
    private void setMargin(ImageView param, int margin, int mEqualMargin, int mButtonNum, int mNowButton) {
        LogUtil.debugLog(SCREEN_NAME, "setMargin");

        //一番左のボタンの場合
        int left;

        if (mNowButton == 1) {
            left = margin;
        } else {
            left = mEqualMargin;
        }

        //一番右のボタンの場合
        int right;
        if (mButtonNum == mNowButton) {
            right = margin;
        } else {
            right = mEqualMargin;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                param.getLayoutParams();
        // Only the left and right margins are set; top and bottom are always 0.
        params.setMargins(left, 0, right, 0);
        param.setLayoutParams(params);

    }

    /**
     * 店舗1件目の初期化処理
     *
     * @param v View
     */
    private void setupFirstView(View v) {
        // Finds each row and its title and content children. It also enables the favorite button,
        // which is why ButterKnife binding must already have happened.
        LogUtil.debugLog(SCREEN_NAME, "setupFirstView");

        // 各項目のビュー取得
        mHour = (RelativeLayout) v.findViewById(R.id.search_shop_detail_info_hour);
        mHoliday = (RelativeLayout) v.findViewById(R.id.search_shop_detail_info_holiday);
        mAccess = (RelativeLayout) v.findViewById(R.id.search_shop_detail_info_access);
        mIntro = (RelativeLayout) v.findViewById(R.id.search_shop_detail_info_intro);

        mHourTitle = (TextView) mHour.findViewById(R.id.info_title);
        mHolidayTitle = (TextView) mHoliday.findViewById(R.id.info_title);
        mAccessTitle = (TextView) mAccess.findViewById(R.id.info_title);
        mIntroTitle = (TextView) mIntro.findViewById(R.id.info_title);

        mHourContent = (TextView) mHour.findViewById(R.id.info_contents);
        mHolidayContent = (TextView) mHoliday.findViewById(R.id.info_contents);
        mAccessContent = (TextView) mAccess.findViewById(R.id.info_contents);
        mIntroContent = (TextView) mIntro.findViewById(R.id.info_contents);

        //ボタンの有効化
        mSearchShopDetailBtnAddFavor.setEnabled(true);
    }

    /**
     * Googlemapを開く
     */
    private void openGoogleMap(String storeLatitude, String storeLongitude) {
        LogUtil.debugLog(SCREEN_NAME, "openGoogleMap");

        // An explicit component sends the intent straight to the Maps app's activity; execMapIcon
        // has already checked that the app is installed.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String className = "com.google.android.maps.MapsActivity";
        intent.setClassName("com.google.android.apps.maps", className);

        // saddr is the current position in getLatitude/getLongitude and daddr is the store. All
        // four values are already strings, so the default locale changes no number formatting.
        intent.setData(Uri.parse(String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s", getLatitude, getLongitude, storeLatitude, storeLongitude)));// データ
        startActivity(intent);
    }


    /**
     * お気に入り状態設定
     *  @param storeId 表示しているストアID
     *
     */
    private void changeFavoriteStoreIcon(String storeId) {
        // The mode is derived only from whether the local favorite store holds this store id:
        // absent means add mode, present means delete mode.
        LogUtil.debugLog(SCREEN_NAME, "changeFavoriteStoreIcon");

        final FavoriteStoreUseCase fsuc = new FavoriteStoreUseCase();

        if (!fsuc.existFavoriteStoreWithTargetStoreId(storeId)) {
            //１．ショップ情報ストアにお気に入りショップが存在しない場合

            //お気に入りに追加する
            favoriteStoreIconAddMode = true;

        } else {
            //２．ショップ情報ストアにお気に入りショップが存在する場合はお気に入りから削除する
            favoriteStoreIconAddMode = false;
        }
    }

    /**
     * お気に入り状態設定
     */
    private void changeFavoriteStoreIconFirst() {
        // Draws the icon for the current state: add mode shows the add image, delete mode the
        // remove image.
        LogUtil.debugLog(SCREEN_NAME, "changeFavoriteStoreIconFirst");

        if (favoriteStoreIconAddMode) {
            //お気に入り追加アイコン変更
            mSearchShopDetailBtnAddFavor.setImageResource(R.drawable.search_shop_detail_btn_adfavor);
        } else {
            //お気に入り削除アイコン変更
            mSearchShopDetailBtnAddFavor.setImageResource(R.drawable.search_shop_detail_btn_outfavor);
        }
    }

    /**
     * お気に入り状態設定
     */
    private void changeFavoriteStoreIcon() {
        // Runs after a successful operation while the mode still names that operation, so the
        // mapping is reversed. A finished add shows the remove image.
        LogUtil.debugLog(SCREEN_NAME, "changeFavoriteStoreIcon");

        if (favoriteStoreIconAddMode) {
            //お気に入り削除アイコン変更
            mSearchShopDetailBtnAddFavor.setImageResource(R.drawable.search_shop_detail_btn_outfavor);
        } else {
            //お気に入り追加アイコン変更
            mSearchShopDetailBtnAddFavor.setImageResource(R.drawable.search_shop_detail_btn_adfavor);
        }
    }


    /**
     * ダイアログを表示
     */
    private void showFavoriteIconEndDialog() {
        // After an add, the dialog offers to move on; after a delete, a plain confirmation is
        // shown. The buttons are turned back on as soon as either dialog is shown.
        LogUtil.debugLog(SCREEN_NAME, "showFavoriteIconEndDialog");

        if (favoriteStoreIconAddMode) {

            DialogSetting dialogSetting
                    = new DialogSetting(R.string.shopSearch_shopDetailSetting_favoriteStoreEntryMessage,
                    R.string.ok_btn, R.string.cancel_btn, DialogSetting.DialogKeyEnum.NU,
                    dialogKey -> {
                        //OKボタンが押されていた場合
                        if (dialogKey == DialogSetting.DialogKeyEnum.OK) {

                            //チラシ一覧画面へ遷移
                            HashMap<String, Object> bundle = new HashMap<>();

                            // The empty map is passed as the bundle to the flyer list, reached
                            // through the navigation call that clears.
                            mActionListener.onContentMainActionWithClear(EnumInfo.ChangeFragmentEnum.FlyerList, bundle);
                        }
                    });
            //ダイアログ表示
            mActionListener.showDialog(dialogSetting);
        } else {

            DialogSetting dialogSetting
                    = new DialogSetting(R.string.shopSearch_shopDetailSetting_favoriteStoreDeleteMessage,
                    R.string.ok_btn, dialogKey -> {
            });
            //ダイアログ表示
            mActionListener.showDialog(dialogSetting);
        }

        activateIconButton();
        iconEnableFlg = true;
    }

    /**
     * 位置情報のモードを取得する
     */
    private int getGeoLocationMode(Context context) {
        // Returns one of the Settings.Secure LOCATION_MODE_* values, and LOCATION_MODE_OFF when
        // the setting does not exist.
        LogUtil.debugLog(SCREEN_NAME, "getGeoLocationMode");

        int locationMode;

        try {
            //位置情報の設定状況を数値で取得する
            locationMode = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            locationMode = Settings.Secure.LOCATION_MODE_OFF;
        }
        return locationMode;
    }

    /**
     * アクセス権限チェック
     * 位置情報を取得
     *
     * @param Latitude  緯度
     * @param Longitude 経度
     */
    private void checkGeoPermission(final String Latitude, final String Longitude) {
        // With location permission, the map path continues at once. Otherwise the destination is
        // kept in fields, since the answer arrives later in onRequestPermissionsResult.
        LogUtil.debugLog(TAG, "checkGeoPermission");

        if (PermissionUtil.isHaveGeoLocationPermission(getContext())) {
            //権限を持っている場合
            execMapIcon(Latitude, Longitude);

        } else {
            //権限を持っていない場合

            //リクエストの前に保管
            storeLatitude = Latitude;
            storeLongitude = Longitude;

            //権限確認
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            // The request is made on the fragment, so the answer comes back to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(permissions, PERMISSION_LOCATION_REQUEST_CODE);
        }
    }

    /**
     * 権限チェックのレスポンスを受け取るメソッド
     *
     * @param requestCode  リクエストコード
     * @param permissions  使用権限
     * @param grantResults 使用結果
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {

        // Only the first result is checked, which belongs to ACCESS_COARSE_LOCATION, the first
        // entry of the requested array. When it is granted, execMapIcon runs again with the saved
        // destination.
        LogUtil.debugLog(TAG, "onRequestPermissionsResult");

        switch (requestCode) {
            // request codeで判断する
            case PERMISSION_LOCATION_REQUEST_CODE:
                // 許可
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.debugLog(TAG, "checkSelfPermission true");
                    execMapIcon(storeLatitude, storeLongitude);

                } else {
                    // 許可されなかった時の処理
                    LogUtil.debugLog(TAG, "checkSelfPermission false");

                    //位置情報が見つからないときのダイアログ
                    DialogSetting dialogSetting
                            = new DialogSetting(R.string.shopSearch_presentLocationSetting_gpsConfirmMessage,
                            R.string.ok_btn, dialogKey -> {
                        //ボタンを使用可能にする
                        activateIconButton();
                        // A refused permission ends the map path here, so the buttons are turned
                        // back on when the dialog closes.
                        iconEnableFlg = true;
                    });
                    //ダイアログ表示
                    mActionListener.showDialog(dialogSetting);

                }
        }
    }


    /*
     *******************************************************************
     * （プライベート）現在地を取得
     *******************************************************************
     */

    /**
     * 位置情報取得スレッド
     */
    private class WaitGetLocationThread extends Thread {

        /**
         * Set to false by stopThread from the UI thread; volatile so that the polling loop sees
         * the change.
         */
        private volatile boolean runThread = true;
        int count = 0;

        /**
         * Polls while either coordinate is 0, for at most about 5 seconds. Whatever the outcome it
         * then stops the updates and, unless stopped, posts checkResultLocation to the UI thread.
         * A fix with exactly one coordinate equal to 0 keeps polling until the time limit.
         */
        public void run() {

            while (Latitude == 0 || Longitude == 0) {
                if (!runThread) break;
                // The check fails on the 501st pass, after 500 sleeps of 10 ms.
                if (++count > WAIT_GET_LOCATION) break;
                try {
                    // An interruption is only printed; the loop carries on until the flag, a fix
                    // or the time limit ends it.
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.debugLog(SCREEN_NAME, "stop location update");
            // Called from this worker thread. stopLocationUpdates is synchronized because the UI
            // thread also calls it from onDestroyView.
            stopLocationUpdates();

            if (Latitude == 0 && Longitude == 0) {
                LogUtil.debugLog(SCREEN_NAME, "get location fail");
            } else {
                LogUtil.debugLog(SCREEN_NAME, "get location success");
            }

            // Skipped when the fragment has no activity or was stopped, so a torn-down screen gets
            // no result dialog.
            if (getActivity() != null && runThread) {
                getActivity().runOnUiThread(() -> {
                    checkResultLocation();
                });
            }
        }

        //スレッド停止
        private void stopThread() {
            this.runThread = false;
            LogUtil.debugLog(SCREEN_NAME, "stop WaitGetLocationThread");
        }
    }

    /**
     * Updates are asked for every 5 s and accepted at most every 2.5 s, while the polling thread
     * gives up after about 5 s.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 2500;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;

    //GPS設定変更用
    private static final int REQUEST_CODE_LOCATION_SETTING = 2;

    /**
     * 各種設定（GoogleApiClient生成・LocationCallback生成・Location取得準備）
     */
    private void setGoogleApiClient() {
        // Creates the pieces that startLocationUpdates and stopLocationUpdates use. It runs on
        // every lookup, so each one starts with a new client and callback.
        LogUtil.debugLog(TAG, "setGoogleApiClient");

        // GoogleAPIクライアント生成
        buildGoogleApiClient();
        // 位置情報取得コールバック生成
        createLocationCallback();
        // FusedLocationProviderClient生成
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
    }

    /**
     * GoogleAPIクライアント生成処理
     */
    protected synchronized void buildGoogleApiClient() {
        // Any previous client is disconnected before it is replaced, so repeated lookups do not
        // leave earlier clients connected.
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
     * GoogleAPIクライアントコールバック
     */
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            LogUtil.debugLog(TAG, "onConnected");

            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Manifest.permission.ACCESS_FINE_LOCATION の権限の確認
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            LogUtil.debugLog(TAG, "onConnectionSuspended: " + cause);
        }
    };

    /**
     * GoogleAPIクライアントコールバック(失敗時)
     */
    private final GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            LogUtil.debugLog(TAG, "onConnectionFailed: " + connectionResult.getErrorMessage());
        }
    };

    /**
     * 位置情報リクエスト設定(パラメータセット)
     */
    protected void createLocationRequest(int priority) {
        // The priority comes from the device location mode chosen in getGeolocation. The intervals
        // are shared by every mode.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(priority);
    }

    /**
     * 位置情報の取得開始処理
     */
    private void startLocationUpdates() {
        LogUtil.debugLog(TAG, "startLocationUpdates");

        // The device settings are checked against the request before any updates are asked for.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(getContext());
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the settings do not satisfy the request,
                    // which sends control to the status-code switch below.
                    task.getResult(ApiException.class);
                    LogUtil.debugLog(TAG, "onComplete: 位置情報有効");

                    // 位置情報取得実行部分
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Updates are requested only with fine or coarse location granted. The wait thread
                        // is started together with the request, so it measures its timeout from
                        // this point.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
                        //スレッド開始
                        mWaitGetLocationThread = new WaitGetLocationThread();
                        mWaitGetLocationThread.start();
                    }

                } catch (ApiException exception) {

                    switch (exception.getStatusCode()) {
                        // The user can fix the location settings from a system dialog. Its result
                        // comes back to onActivityResult with REQUEST_CODE_LOCATION_SETTING. When it
                        // cannot be launched, checkResultLocation reports that there is no fix.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            LogUtil.debugLog(TAG, "位置情報設定 RESOLUTION_REQUIRED");

                            try {
                                ResolvableApiException resolvableException = (ResolvableApiException) exception;
                                // Started from the fragment so that the system dialog's answer
                                // reaches this fragment's onActivityResult.
                                startIntentSenderForResult(
                                        resolvableException.getResolution().getIntentSender(),
                                        REQUEST_CODE_LOCATION_SETTING, null, 0, 0, 0, null);

                            } catch (IntentSender.SendIntentException | ClassCastException intentException) {
                                checkResultLocation();
                            }
                            break;

                        // The settings cannot be changed from a dialog, so the lookup ends with
                        // the no-fix dialog. Any other status code starts nothing.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            LogUtil.debugLog(TAG, "位置情報設定 SETTINGS_CHANGE_UNAVAILABLE");
                            checkResultLocation();
                    }
                }
            }
        });
    }

    /**
     * 位置情報の取得終了処理
     */
    protected synchronized void stopLocationUpdates() {
        // Fields are nulled so the next lookup builds them again through setGoogleApiClient and
        // createLocationRequest. Calling this twice is harmless, because each step checks for null
        // first.
        LogUtil.debugLog(TAG, "stopLocationUpdates");

        if (mFusedLocationClient != null && mLocationCallback != null) {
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
     * 位置情報取得完了(成功時)コールバック設定
     */
    private void createLocationCallback() {
        LogUtil.debugLog(TAG, "createLocationCallback");

        // Each result's last location overwrites the shared fields. The polling thread ends once
        // both coordinates are non-zero.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                mCurrentLocation = locationResult.getLastLocation();
                String msg = "緯度経度： " + mCurrentLocation.getLongitude() + " / " + mCurrentLocation.getLatitude();
                LogUtil.debugLog(TAG, "ロケーションチェンジ");
                LogUtil.debugLog(TAG, msg);

                Latitude = mCurrentLocation.getLatitude();
                Longitude = mCurrentLocation.getLongitude();

            }
        };
    }

    /**
     * GooglePlayServicesチェック
     *
     * @param context コンテキスト
     * @return 判定結果
     */
    private boolean isPlayServicesAvailable(Context context) {
        // The context is cast to Activity to show Play services' error dialog. The result is true
        // only when the status is SUCCESS.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            googleAPI.getErrorDialog((Activity) context, result, 2).show();
            return false;
        }
        return true;
    }

    /**
     * After the system location-settings dialog, OK restarts the whole lookup. Cancel starts only
     * the polling thread with no updates running; the position was zeroed in getGeolocation, so it
     * normally times out and shows the no-location dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.debugLog(TAG, "onActivityResult: dialog collback");

        switch (requestCode) {

            case REQUEST_CODE_LOCATION_SETTING:
                switch (resultCode) {

                    case Activity.RESULT_OK:
                        isPlayServicesAvailable(getContext());

                        //位置情報の取得をし直す。
                        getGeolocation();
                        break;

                    case Activity.RESULT_CANCELED:
                        //スレッド開始
                        mWaitGetLocationThread = new WaitGetLocationThread();
                        mWaitGetLocationThread.start();

                        break;
                }
                break;
            default:
                // 他のrequestCodeは親クラスに通す。
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
