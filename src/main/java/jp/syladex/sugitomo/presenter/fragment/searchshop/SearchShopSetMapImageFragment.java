/*
 * Shows a map that pins the shops passed as arguments and, when "toDetail" is set, opens a shop's
 * detail screen on a pin tap. onCreateView builds a MapView by hand inside a FrameLayout and
 * requests the map; onMapReady then places markers, moves the camera and sets the displayed flag
 * once the map has loaded. The MapView is created directly, so each lifecycle callback below
 * forwards to it, and onDestroyView caches the last camera position before releasing it. The host
 * reads getDisplayedMap and getLastCameraposition and supplies the parent scroll view through
 * setScrollView.
 */
package jp.syladex.sugitomo.presenter.fragment.searchshop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;

/**
 * 店舗の位置をピンで示す地図
 *
 * 引数: "Latitude"/"Longitude" 地図の中心（0, 0 の場合と店舗詳細の地図は1件目の店舗）, "cameraZoom" ズーム（無い場合は14）,
 * "Size" 店舗数, "SearchShop0"〜 店舗, "toDetail" ピンのタップで店舗詳細へ進むか。
 * 店舗検索画面・店舗詳細画面のスクロールの中に置かれ、地図を触っている間は親のスクロールを止める。
 */
public class SearchShopSetMapImageFragment extends Fragment implements OnMapReadyCallback {

    private static final String SCREEN_NAME = "SearchShopSetMapImage";
    /**
     * Zoom used when the arguments have no "cameraZoom" float.
     */
    private static final float DEFAULT_ZOOM = 14;

    /**
     * Created in onCreateView and nulled in onDestroyView; each forwarding callback checks it for
     * null, so calls outside that window do nothing.
     */
    private MapView mMapView;
    private GoogleMap mGoogleMap;
    private ScrollView mScrollView;
    // 地図を破棄した後に返す最後のカメラ位置
    private CameraPosition mLastCameraPosition;
    // 地図の描画が終わったか（親画面の別スレッドから参照される）
    private volatile boolean mDisplayedMap = false;
    /**
     * Set only when the host context implements OnActionListener and cleared on detach;
     * showShopDetail does nothing while it is null.
     */
    private BaseFragment.OnActionListener mActionListener;

    /**
     * 【概要】 地図を触っている間スクロールを止める親のScrollViewを設定する
     */
    public void setScrollView(ScrollView scrollView) {
        // With no ScrollView set, the map gets no special touch handling.
        mScrollView = scrollView;
    }

    /**
     * 【概要】 地図の今のカメラ位置（地図の準備前はnull）
     */
    public CameraPosition getLastCameraposition() {
        // While the map exists the cached value is refreshed from it; afterwards the last cached
        // value is returned, or null if the map never became ready.
        if (mGoogleMap != null) {
            mLastCameraPosition = mGoogleMap.getCameraPosition();
        }
        return mLastCameraPosition;
    }

    /**
     * 【概要】 地図の描画が終わったか
     */
    public boolean getDisplayedMap() {
        return mDisplayedMap;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragment.OnActionListener) {
            mActionListener = (BaseFragment.OnActionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActionListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debugLog(SCREEN_NAME, "onCreateView");
        mMapView = new MapView(requireContext());
        // The MapView needs onCreate with the saved state before getMapAsync; onMapReady arrives
        // later, possibly after the view has been destroyed.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        // 地図を触っている間は親のScrollViewにタッチを取られないようにする
        FrameLayout mapFrame = new FrameLayout(requireContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (mScrollView != null) {
                    int action = event.getActionMasked();
                    // Every event except UP and CANCEL asks the parent not to intercept, and those
                    // two hand interception back, so the parent can scroll again once the finger
                    // lifts.
                    mScrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
                }
                return super.dispatchTouchEvent(event);
            }
        };
        mapFrame.addView(mMapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mapFrame;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LogUtil.debugLog(SCREEN_NAME, "onMapReady");
        // Guards against a callback that arrives after onDestroyView has released the MapView.
        if (mMapView == null) {
            return;
        }
        mGoogleMap = googleMap;
        // Missing arguments act as an empty bundle: no pins, centre (0, 0) and zoom 14.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        // 店舗のピン（座標の無い店舗は置かない）
        List<SearchShopEntity> shopList = new ArrayList<>();
        int size = args.getInt("Size", 0);
        for (int i = 0; i < size; i++) {
            SearchShopEntity entity = (SearchShopEntity) args.getSerializable("SearchShop" + i);
            // A shop with latitude or longitude exactly 0 gets no pin, and only pinned shops count
            // as "the first shop" below.
            if (entity != null && entity.getLatitude() != 0 && entity.getLongitude() != 0) {
                shopList.add(entity);
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(entity.getLatitude(), entity.getLongitude()))
                        .title(entity.getStoreName()));
                // The tag carries the entity so the click listener can recover the shop.
                marker.setTag(entity);
            }
        }

        // 中心は引数の位置、位置が無い場合と店舗詳細の地図（ピンのタップで詳細へ進まない）は1件目の店舗
        double latitude = args.getDouble("Latitude", 0);
        double longitude = args.getDouble("Longitude", 0);
        // && binds tighter than ||, so this reads: (no centre given, or toDetail not set) and at
        // least one pin. For example, toDetail true with a centre of 35.0/139.0 keeps that centre;
        // toDetail false always uses the first pinned shop; no pins and no centre leaves (0, 0).
        if ((latitude == 0 && longitude == 0 || !args.getBoolean("toDetail", false)) && !shopList.isEmpty()) {
            latitude = shopList.get(0).getLatitude();
            longitude = shopList.get(0).getLongitude();
        }
        // The zoom is read as a float, so a value stored under another type is not used and
        // DEFAULT_ZOOM applies.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), args.getFloat("cameraZoom", DEFAULT_ZOOM)));

        // 店舗検索画面ではピンのタップで店舗詳細へ
        if (args.getBoolean("toDetail", false)) {
            googleMap.setOnMarkerClickListener(marker -> {
                if (marker.getTag() instanceof SearchShopEntity) {
                    showShopDetail((SearchShopEntity) marker.getTag());
                    // Returning true consumes the tap, so the map skips its default marker
                    // behaviour; a marker without a shop tag returns false and keeps it.
                    return true;
                }
                return false;
            });
        }

        // The flag is only ever set to true here; volatile lets another thread see the change.
        googleMap.setOnMapLoadedCallback(() -> mDisplayedMap = true);
    }

    /**
     * 【概要】 店舗詳細へ遷移する（現在地は詳細画面で必要な時に取得する）
     */
    private void showShopDetail(SearchShopEntity entity) {
        if (mActionListener == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("storeId", entity.getStoreId());
        // The detail screen receives both coordinates as the string "0.0", not as numbers.
        map.put("mLatitude", String.valueOf(0.0));
        map.put("mLongitude", String.valueOf(0.0));
        mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.SearchShopDetail, map);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMapView != null) mMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) mMapView.onResume();
    }

    @Override
    public void onPause() {
        // Pause and stop are forwarded before the super call, the reverse of start and resume.
        if (mMapView != null) mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mMapView != null) mMapView.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView writes its own state into the fragment's bundle, which the next onCreateView
        // passes back to MapView.onCreate.
        if (mMapView != null) mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) mMapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugLog(SCREEN_NAME, "onDestroyView");
        // 破棄後も最後のカメラ位置を返せるように残す
        getLastCameraposition();
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        // Cleared only after getLastCameraposition above has cached the final position; reversing
        // the order would keep an older position or null.
        mGoogleMap = null;
        super.onDestroyView();
    }
}
