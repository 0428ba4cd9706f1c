/*
 * Shows a web page in a WebView with a five-button footer: back, forward, reload, open in an
 * external browser, and finish. onCreateView binds the views, wires the buttons to onClick, reads
 * the start URL and the "smaCam" flag from the arguments, and loads the page if a network is
 * connected or a bundled offline page if not. The WebViewClient sets which footer buttons are
 * enabled on each page start and finish, and replaces failed main-frame loads with the offline
 * page. Geolocation prompts ask for the runtime permission, keep the origin and callback, and
 * answer them in onRequestPermissionsResult.
 */
package jp.syladex.sugitomo.presenter.fragment.webbrowser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.business.utility.PermissionUtil;
import jp.syladex.sugitomo.data.Setting;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;

public class WebBrowserFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = WebBrowserFragment.class.getSimpleName();

    /**
     * Binding returned by ButterKnife.bind in onCreateView and released in onDestroyView; a second
     * unbind throws.
     */
    private Unbinder mUnbinder;
    /**
     * Root view kept so the WebViewClient callbacks can look up the footer buttons.
     */
    private View mRootView;

    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.footer)
    LinearLayout mFooter;

    /** 戻るボタン */
    @BindView(R.id.footer_back_button)
    ImageButton ib1;

    /** 進むボタン */
    @BindView(R.id.footer_next_button)
    ImageButton ib2;

    /** 再読み込みボタン */
    @BindView(R.id.footer_reload_button)
    ImageButton ib3;

    /** 【ブラウザへ】ボタン */
    @BindView(R.id.footer_browser_button)
    ImageButton ib4;

    /** 終了ボタン */
    @BindView(R.id.footer_finish_button)
    ImageButton ib5;

    // 位置情報保持領域
    private final int PERMISSION_LOCATION_REQUEST_CODE = 1002;
    /**
     * Pending geolocation request, set while the runtime permission dialog is open; a second
     * prompt before the result overwrites the first.
     */
    private String mOrigin = null;
    private GeolocationPermissions.Callback mCallback = null;

    private String mDisplayUrl = null;

    @Override
    protected int getInflateViewId() {
        // This layout must contain the webview, footer and five footer-button ids, because each
        // binding lookup is required.
        return R.layout.frg_web_view;
    }

    @Override
    protected void onCreateView(final View rootView) {
        LogUtil.debugLog(TAG,"onCreateView");
        mRootView = rootView;
        // Binding must come first, because setIconListener and setWebViewSetting use the bound
        // fields.
        mUnbinder = ButterKnife.bind(this, mRootView);

        // フッターアイコン
        setIconListener();

        // URL
        Bundle bundle = getArguments();
        // Arguments must be set before the view is created, and "URL" is the start page.
        String url = bundle.getString("URL");
        LogUtil.debugLog(TAG,"URL :" + url);
        // With "smaCam" true the open-in-browser button is disabled and shows no icon;
        // onPageFinished keeps it disabled.
        if(bundle.getBoolean("smaCam", false)){
            ib4.setEnabled(false);
            ib4.setImageDrawable(null);
        }

        // WebView
        setWebViewSetting();
        // With no attached activity, nothing is loaded.
        if(getActivity() != null) {
            if (netWorkCheck(getActivity())) {
                LogUtil.debugLog(TAG, "Network online");
                // Online loads wipe the cache and turn caching off, so each load fetches from the
                // network.
                mWebView.clearCache(true);
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebView.getSettings().setGeolocationEnabled(true);
                mWebView.loadUrl(url);
            } else {
                LogUtil.debugLog(TAG, "Network offline");
                // This asset URL is also excluded by the open-in-browser button and is the target
                // of load errors.
                mWebView.loadUrl("file:///android_asset/networkAlert.html");
            }
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugLog(TAG,"onDestroyView");
        if(mWebView != null) {
            mWebView.clearCache(true);
            // Detaching the client stops page callbacks that reach into mRootView after the view
            // is gone.
            mWebView.setWebViewClient(null);
            mWebView = null;
        }
        // unbind also nulls every bound field, including mWebView again.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        LogUtil.debugLog(TAG, "onClick");
        // Each of the five footer buttons routes here through setIconListener, dispatched by view
        // id.
        switch (v.getId()) {
            case R.id.footer_back_button:
                LogUtil.debugLog(TAG, "goBack");
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            case R.id.footer_next_button:
                LogUtil.debugLog(TAG, "goForward");
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
            case R.id.footer_reload_button:
                LogUtil.debugLog(TAG, "reload");
                mWebView.reload();
                break;
            case R.id.footer_browser_button:
                LogUtil.debugLog(TAG, "open browser : " + mWebView.getUrl());
                LogUtil.debugLog(TAG, "open browser mDisplayUrl: " + mDisplayUrl);
                // Only real pages go to the external browser; a blank page and the offline page
                // are skipped.
                if(!mWebView.getUrl().equals("about:blank") &&
                        !mWebView.getUrl().equals("file:///android_asset/networkAlert.html")) {
                    // ACTION_VIEW with the current URL lets the system choose an app to open it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebView.getUrl()));
                    mWebView.getContext().startActivity(intent);
                }
                break;
            case R.id.footer_finish_button:
                LogUtil.debugLog(TAG,"finish");
                if(getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * フッターボタンのサイズ調整と、初回のみ戻る・進むボタンの無効化
     */
    public void viewSizeAdjustment_first(){
        LogUtil.debugLog(TAG, "viewSizeAdjustment_first");

        // footerボタンサイズ調整
        viewSizeAdjustment();

        // 一回だけ呼びたいので引数で設定
        Bundle bundle = getArguments();
        // "First" defaults to true when absent, and writing false into the same arguments bundle
        // makes later calls on this fragment skip the disabling.
        if(bundle != null && bundle.getBoolean("First", true)) {
            ib1.setEnabled(false);
            ib2.setEnabled(false);
            bundle.putBoolean("First", false);
        }
    }

    /** footerボタンサイズ調整 */
    public void viewSizeAdjustment() {
        LogUtil.debugLog(TAG, "viewSizeAdjustment");
        if (getActivity() == null) {
            return;
        }
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            Display disp = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            Point point = new Point();
            disp.getMetrics(metrics);
            // getSize gives the display width in pixels, and each of the five buttons gets a fifth
            // of it, e.g. 1080 px wide gives 216 px per button.
            disp.getSize(point);
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            ib1.setLayoutParams(new LinearLayout.LayoutParams(point.x / 5, ib1.getMaxHeight()));
            ib2.setLayoutParams(new LinearLayout.LayoutParams(point.x / 5, ib2.getMaxHeight()));
            ib3.setLayoutParams(new LinearLayout.LayoutParams(point.x / 5, ib3.getMaxHeight()));
            ib4.setLayoutParams(new LinearLayout.LayoutParams(point.x / 5, ib4.getMaxHeight()));
            ib5.setLayoutParams(new LinearLayout.LayoutParams(point.x / 5, ib5.getMaxHeight()));

            // setMargin casts to MarginLayoutParams, which holds only because
            // LinearLayout.LayoutParams were set just above.
            setMargin(ib1);
            setMargin(ib2);
            setMargin(ib3);
            setMargin(ib4);
            setMargin(ib5);
        }
    }

    /** フッター表示 */
    public void showFooter(){
        mFooter.setVisibility(View.VISIBLE);
    }

    /**
     * フッターアイコンタップ処理
     */
    private void setIconListener(){
        // All five buttons share this fragment's onClick.
        ib1.setOnClickListener(this);
        ib2.setOnClickListener(this);
        ib3.setOnClickListener(this);
        ib4.setOnClickListener(this);
        ib5.setOnClickListener(this);
    }

    /** WebViewの設定 */
    private void setWebViewSetting(){
        // The client goes in first, so even the first load gets the error and button handling.
        setMyWebViewClient();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // On API 23+ without the location permission, the request is deferred until the
                // user answers; otherwise it is granted at once with retain=false, so the WebView
                // does not remember the grant.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        !PermissionUtil.isHaveGeoLocationPermission(getContext())) {
                    // With no attached activity, neither a request is made nor the callback
                    // invoked.
                    if(getActivity() != null) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION_REQUEST_CODE);
                        mOrigin = origin;
                        mCallback = callback;
                    }
                }else{
                    callback.invoke(origin, true, false);
                }
            }
        });
    }

    /** 位置情報の許可設定時の対応 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the geolocation request code is handled here; other codes pass through to super
        // only.
        if (requestCode == PERMISSION_LOCATION_REQUEST_CODE) {

            // 結果が返ってきているかを判定する
            if (grantResults.length > 0) {
                // Only the first result is checked, since one permission was requested.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.debugLog(TAG, "位置情報権限 - 拒否");
                    // 拒否された場合はコールバックに拒否を返す
                    if (mOrigin != null && mCallback != null) {
                        mCallback.invoke(mOrigin, false, false);
                    }
                } else {
                    LogUtil.debugLog(TAG, "位置情報権限 - 許可");
                    // 許可された場合はコールバックに許可を返す
                    if (mOrigin != null && mCallback != null) {
                        mCallback.invoke(mOrigin, true, false);
                    }
                }
                // Clearing after answering keeps a callback from being invoked twice.
                mOrigin = null;
                mCallback = null;
            }
        }
    }

    /** WebViewClientの設定 */
    private void setMyWebViewClient(){
        mWebView.setWebViewClient(new WebViewClient() {
            // Basic認証を求められたときの処理
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Credentials are supplied to the handler only when the build type is not release.
                if(Setting.BUILD_TYPE != Setting.BuildType.release){
                    // 本番以外アクセス可
                    if(mWebView != null && mWebView.getUrl().equals("https://faq.company.example/")) {
                        // FAQはベーシック認証なし
                        handler.proceed("", "");
                    } else{
                        handler.proceed("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtil.debugLog(TAG, "shouldOverrideUrlLoading");
                // Both overloads only log and return the default result, so the WebView loads the
                // URL itself.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.debugLog(TAG, "shouldOverrideUrlLoading");
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.debugLog(TAG, "onPageStarted");
                // Buttons are looked up through mRootView rather than the bound fields, and
                // enabling back and forward from history here undoes the first-time disabling done
                // by viewSizeAdjustment_first.
                LinearLayout layout = (LinearLayout) mRootView.findViewById(R.id.footer);

                // 戻る
                ImageButton backButton = (ImageButton) layout.findViewById(R.id.footer_back_button);
                if (view.canGoBack()) {
                    backButton.setEnabled(true);
                } else {
                    backButton.setEnabled(false);
                }
                // 進む
                ImageButton nextButton = (ImageButton) layout.findViewById(R.id.footer_next_button);
                if (view.canGoForward()) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.debugLog(TAG, "onPageFinished");
                LogUtil.debugLog(TAG, "url : " + url);

                // Repeats the back and forward update from onPageStarted, then enables reload and
                // finish.
                LinearLayout layout = (LinearLayout) mRootView.findViewById(R.id.footer);

                // 戻る
                ImageButton backButton = (ImageButton) layout.findViewById(R.id.footer_back_button);
                if (view.canGoBack()) {
                    backButton.setEnabled(true);
                } else {
                    backButton.setEnabled(false);
                }
                // 進む
                ImageButton nextButton = (ImageButton) layout.findViewById(R.id.footer_next_button);
                if (view.canGoForward()) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }

                // 再読み込み
                ImageButton reloadButton = (ImageButton) layout.findViewById(R.id.footer_reload_button);
                reloadButton.setEnabled(true);

                // 【ブラウザへ】ボタン
                ImageButton browserButton = (ImageButton) layout.findViewById(R.id.footer_browser_button);
                Bundle bundle = getArguments();
                // Matches the "smaCam" rule in onCreateView, so a finished page never re-enables
                // the open-in-browser button.
                if(bundle.getBoolean("smaCam", false)){
                    browserButton.setEnabled(false);
                }else {
                    browserButton.setEnabled(true);
                }

                // 終了
                ImageButton finishButton = (ImageButton) layout.findViewById(R.id.footer_finish_button);
                finishButton.setEnabled(true);

            }

            /** 6.0未満 */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.debugLog(TAG,"onReceivedError beforeApi23");
                // On API 23+ the newer overload's default for main-frame errors reaches this
                // method, so this check prevents a second redirect.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    LogUtil.debugLog(TAG,"if check clear");
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // The failed load is stopped before the offline page replaces it.
                    mWebView.stopLoading();
                    mWebView.loadUrl("file:///android_asset/networkAlert.html");
                }
            }

            /** 6.0以上 */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LogUtil.debugLog(TAG,"onReceivedError afterApi23");
                // Failures of subresources such as images or scripts are ignored; only the main
                // frame swaps in the offline page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                    super.onReceivedError(view, request, error);
                    mWebView.stopLoading();
                    mWebView.loadUrl("file:///android_asset/networkAlert.html");
                }
            }

        });
    }

    /** Margine セット */
    private void setMargin(ImageButton ib1) {
        // The dimension is converted to pixels and truncated to int, then applied as a top margin
        // only.
        int height = (int) getResources().getDimension(R.dimen.web_browser_margin_6);
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) ib1.getLayoutParams();
        margin.setMargins(0, height, 0, 0);
        ib1.setLayoutParams(margin);
    }

    /** ネットワーク接続確認 */
    private boolean netWorkCheck(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
            // A null active network means no connection, so the result is false; true comes only
            // from isConnected.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                try {
                    if (networkInfo.isConnected()) {
                        return true;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
