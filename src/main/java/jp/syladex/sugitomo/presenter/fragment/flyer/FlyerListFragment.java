/*
 * Shows flyers for the user's favorite stores in a WebView. It reads favorite store IDs, resolves
 * them to store entities, loads a local HTML asset and, once that page finishes, passes a JSON
 * string of store IDs and names to the page's showFlyerList function. With no favorites it
 * switches to a register-store prompt; offline it shows a failure message and a dialog.
 * Pull-to-refresh and the host's reload action both rerun the load between showProgress and
 * hideProgress, which lock and unlock navigation through mActionListener. Flyer link clicks inside
 * the page are caught as resource loads, opened in the in-app browser and reported as screen and
 * custom views.
 */
package jp.syladex.sugitomo.presenter.fragment.flyer;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.usecases.FavoriteStoreUseCase;
import jp.syladex.sugitomo.business.usecases.SearchShopUseCase;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.business.utility.NetworkUtil;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;

public class FlyerListFragment extends BaseFragment {

  // Logcat上でのタグ
  public static final String TAG = FlyerListFragment.class.getSimpleName();

  /**
   * Reload kinds passed to showProgress: pull shows no cover, while button (also used for the
   * first load) covers the screen.
   */
  private final int RELOAD_TYPE_PULL = 1;
  private final int RELOAD_TYPE_BUTTON = 2;

  @BindView(R.id.flyer_list_webview)
  WebView mWebView;       // チラシリスト表示用
  @BindView(R.id.flyer_swipe_refresh)
  SwipeRefreshLayout mFlyerListSwipeRefresh;    // 引っ張り更新
  @BindView(R.id.flyer_list_no_favshop_txt)
  TextView mNoFavShopText;      // メッセージテキスト
  @BindView(R.id.flyer_list_link_btn)
  ImageButton mLinkBtn;         // 並列移動ボタン
  @BindView(R.id.flyer_list_noflyer_are)
  RelativeLayout mNoFlyerArea;      // チラシ表示なしエリア
  @BindView(R.id.flyer_list_link_info_txt)
  TextView mLinkInfoText;       // 並列移動テキスト
  @BindView(R.id.flyer_list_link_are)
  RelativeLayout mLinkBtnArea;      // 並列移動エリア

  private static final String SCREEN_NAME = "FlyerListFragment";
  private final String FLYER_URL = "file:///android_asset/flyerList.html";
  private final String FLYER_URL_START = "https://widgets.tokubai.co.jp/";
  private final String FLYER_URL_MIDDLE = "/leaflet_widget/click?id=";
  private final String FLYER_URL_END = "&type=spweb";

  private List<SearchShopEntity> mFavoriteStoreList;    //お気に入り店舗情報
  private Unbinder mUnbinder;
  /**
   * Makes onPageFinished inject the store data once per showFlyer call; showFlyer resets it to
   * false and the first finished page sets it to true.
   */
  boolean mIsOnFinished = false;

  public FlyerListFragment() {
  }

  @Override
  protected int getInflateViewId() {
    return R.layout.frg_flyer_list;
  }

  @Override
  public void onCreateView(View view) {
    LogUtil.debugLog(SCREEN_NAME, "onCreateView");
    // Both screen-view reports are sent on every view creation, before the favorites check.
    mActionListener.sendScreenView("/passmart/search_flyer");
    mActionListener.sendCustomScreenView("/passmart/search_flyer", "");

    // The returned Unbinder is released in onDestroyView.
    mUnbinder = ButterKnife.bind(this, view);
    mFavoriteStoreList = new ArrayList<>();
    mFavoriteStoreList = getFavoriteStoreList();
    //お気に入り店舗が一つも登録されていない時
    if (mFavoriteStoreList.size() == 0) {
      // On this path no pull listener or reload action is registered, so the link button, pointed
      // at store search, is the way forward.
      setNoFavoriteStoreDisplay();
    } else {
      // 店舗リストを取得するボタン
      mLinkBtn.setBackgroundResource(R.drawable.flyer_store_list_btn);
      // With favorites, the link button leads to the favorite store screen instead of store
      // search.
      mLinkBtn.setOnClickListener(view1 -> mActionListener.onContentMainActionWithClear(EnumInfo.ChangeFragmentEnum.FavoriteStore, null));
      mLinkInfoText.setText(R.string.flyer_list_go_favshop_info);

      // Made visible here because setNoFavoriteStoreDisplay, used on the empty path, hides it.
      mFlyerListSwipeRefresh.setVisibility(View.VISIBLE);
      // 中央にプログレス
      showProgress(RELOAD_TYPE_BUTTON);
      // チラシ表示
      showFlyer(mFavoriteStoreList);

      // 引っ張り更新処理
      mFlyerListSwipeRefresh.setOnRefreshListener(() -> reloadFlyer(RELOAD_TYPE_PULL));
      // The host's reload uses the button type, so it covers the screen like the first load, while
      // the pull listener above shows no cover.
      mActionListener.setReloadAction(() -> reloadFlyer(RELOAD_TYPE_BUTTON));
    }
  }

  @Override
  public void onDestroyView() {
    LogUtil.debugLog(SCREEN_NAME, "onDestroyView");
    super.onDestroyView();
    // Runs before unbind below, while mWebView is still set; detaching the client keeps later page
    // callbacks from calling into this fragment.
    if (mWebView != null) {
      mWebView.clearCache(true);
      mWebView.setWebViewClient(null);
    }
    mUnbinder.unbind();
  }

  /**
   * チラシ再読み込み
   *
   * @param reloadType 再読み込みの種類
   */
  private void reloadFlyer(int reloadType) {
    // 中央にプログレス
    showProgress(reloadType);
    // チラシ表示
    showFlyer(getFavoriteStoreList());
  }

  /**
   * チラシ表示
   */
  private void showFlyer(List<SearchShopEntity> favoriteStoreList) {
    // オンライン判定
    if (getContext() == null || !NetworkUtil.isOnline(getContext())) {
      // オフライン
      setOfflineDisplay();
      // Offline or detached (no context): the cover and navigation lock set by the caller are
      // still released before the dialog.
      hideProgress();
      mActionListener.showDialog(new DialogSetting(R.string.off_line_err_msg, R.string.ok_btn, view -> {
      }));
      return;
    }

    // Online: restores the views that setOfflineDisplay may have hidden on an earlier attempt.
    mWebView.setVisibility(View.VISIBLE);
    mFlyerListSwipeRefresh.setVisibility(View.VISIBLE);
    mNoFlyerArea.setVisibility(View.GONE);

    // Re-arms the one-shot injection for this load.
    mIsOnFinished = false;

    // JavaScript must be on for the javascript: call in onPageFinished to reach the page's
    // showFlyerList.
    mWebView.getSettings().setJavaScriptEnabled(true);  // JavaScript有効化
    // Only the page is loaded here; the store list is sent after it finishes, in onPageFinished.
    mWebView.loadUrl(FLYER_URL);    // HTML読み込み
    mWebView.clearCache(true);
    // Cache is cleared and disabled so each load fetches the content again instead of reusing an
    // earlier copy.
    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    // Each call installs a new client whose callbacks capture this call's favoriteStoreList.
    mWebView.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mIsOnFinished) {
          return;
        }
        // Only the asset page gets the data; if the first finished page has another URL, the flag
        // below is still set and nothing is injected for this load.
        if (url.startsWith(FLYER_URL)) {
          LogUtil.debugLog(SCREEN_NAME, "onPageFinished");
          mWebView.clearCache(true);
          mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
          // JavaScriptの文字列リテラルとして安全に埋め込むためエスケープする
          String param = createFlyerParam(favoriteStoreList)
              .replace("\\", "\\\\")
              .replace("'", "\\'")
              .replace("\n", "\\n")
              .replace("\r", "\\r");
          // Two escaping layers: escapeJson turns a name a"b into a\"b, and the replaces above
          // turn that into a\\"b, which the single-quoted JavaScript literal reads back as a\"b,
          // so the page receives the JSON text as built. A quote or line break becomes \' or \n
          // instead of ending the literal.
          mWebView.loadUrl("javascript:window.showFlyerList('" + param + "');");
          // Hides the cover once the data call is issued, without waiting for the page to render
          // the list.
          hideProgress();
        }
        mIsOnFinished = true;
      }

      @Override
      public void onLoadResource(WebView view, String url) {
        LogUtil.debugLog(SCREEN_NAME, "webViewClient_onLoadResource");
        // Catches click requests to the widget host; other resources load normally.
        if (url.startsWith(FLYER_URL_START) && url.matches(".*click.*")) {
          HashMap<String, Object> options = new HashMap<>();
          options.put("url", url);
          options.put("isSendGtm", false);
          if (mActionListener != null) {
            LogUtil.debugLog(SCREEN_NAME, "webViewClient_内部ブラウザでチラシ情報表示 -> " + url);
            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.WebBrowser, options);
            // Parses the URL as START + flyerUrlId + MIDDLE + id + END. For START + "s1" + MIDDLE
            // + "42" + END, urlStartIndex is START's length, flyerUrlId is "s1" and id is "42".
            int urlStartIndex = url.indexOf(FLYER_URL_START) + FLYER_URL_START.length();
            int urlEndIndex = url.indexOf(FLYER_URL_MIDDLE);
            int idStrIndex = urlEndIndex + FLYER_URL_MIDDLE.length();
            int idEndIndex = url.indexOf(FLYER_URL_END);
            // If MIDDLE or END is absent, indexOf gives -1 and this check fails, so the browser
            // still opens but no analytics are sent.
            if (urlEndIndex >= urlStartIndex && idEndIndex >= idStrIndex) {
              String flyerUrlId = url.substring(urlStartIndex, urlEndIndex);
              String id = url.substring(idStrIndex, idEndIndex);
              mActionListener.sendScreenView("/passmart/show_flyer/" + id);
              mActionListener.sendCustomScreenView("/passmart/show_flyer", id);
              mActionListener.sendCustomView("Flyer", flyerUrlId, id);
            }
          }
          // Stops the current load in this WebView after handing the click URL off, whether or not
          // a listener was present.
          mWebView.stopLoading();
        }
      }

      //エラーが返ってきたときの処理
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.debugLog(SCREEN_NAME, "onReceivedError -> " + errorCode + ", FailingUrl -> " + failingUrl);
        // Releases the cover and navigation lock on a load error so the screen is not left
        // blocked.
        hideProgress();
      }
    });
  }

  /**
   * チラシ表示エリアから店舗登録ボタン[お気に入り店舗がない場合]まで画面変更する
   */
  private void setNoFavoriteStoreDisplay() {
    // Hides the flyer and refresh views and repoints the link button at store search.
    mWebView.setVisibility(View.GONE);
    mFlyerListSwipeRefresh.setVisibility(View.GONE);
    mNoFlyerArea.setVisibility(View.VISIBLE);
    // 店舗リストを登録画面へ遷移するボタン
    mLinkBtn.setBackgroundResource(R.drawable.flyer_store_register_btn);
    mLinkBtn.setOnClickListener(view1 -> mActionListener.onContentMainActionWithClear(EnumInfo.ChangeFragmentEnum.SearchShop, null));
    mLinkInfoText.setText(R.string.flyer_list_go_serchshop_info);
  }

  /**
   * チラシ表示エリアを店舗取得失敗メッセージに変更する
   */
  private void setOfflineDisplay() {
    // Unlike the no-favorites display, this leaves the swipe layout and link button as they were
    // and only swaps the message text.
    mWebView.setVisibility(View.GONE);
    mNoFlyerArea.setVisibility(View.VISIBLE);
    mNoFavShopText.setText(R.string.flyer_list_cannot_get_flyer);
  }

  /**
   * お気に入り店舗情報から店舗情報取得
   *
   * @return List<SearchShopEntity> 店舗情報
   */
  private List<SearchShopEntity> getFavoriteStoreList() {
    // お気に入り店舗ID取得
    FavoriteStoreUseCase favoriteStoreUseCase = new FavoriteStoreUseCase();
    // Read fresh on each call, so reloadFlyer picks up favorites changed since the view was
    // created.
    List<String> favoriteStoreIdList = favoriteStoreUseCase.getFavoriteStoreIdList();
    SearchShopUseCase searchShopUseCase = new SearchShopUseCase();
    return searchShopUseCase.getStoreList(favoriteStoreIdList);
  }

  /**
   * Jsonデータ作成
   *
   * @param favoriteStoreList 店舗情報
   * @return String Json用文字列
   */
  private String createFlyerParam(List<SearchShopEntity> favoriteStoreList) {
    // Builds parallel comma-separated ID and name lists in store order. For example, stores 1 "A"
    // and 2 "B" give {"storeIdStr":"1,2","storeNameStr":"A,B","viewWidth":"310"}, and an empty
    // list gives two empty strings.
    StringBuilder idBuilder = new StringBuilder();
    StringBuilder nameBuilder = new StringBuilder();
    Date today = new Date();
    int cnt = 0;
    for (SearchShopEntity favoriteStore : favoriteStoreList) {
      // JSONデータ作成
      if (cnt != 0) {
        // A comma goes before every entry but the first, in both lists together, so positions
        // match.
        idBuilder.append(",");
        nameBuilder.append(",");
      }
      // When DateUtil.A_Under_B is true for the release end date against today, the
      // flyer_list_close_store text is put before that store's name; a null end date adds nothing.
      if (favoriteStore.getReleaseEndDate() != null && DateUtil.A_Under_B(favoriteStore.getReleaseEndDate(), today)) {
        nameBuilder.append(getString(R.string.flyer_list_close_store));
      }

      idBuilder.append(favoriteStore.getStoreId());
      nameBuilder.append(escapeJson(favoriteStore.getStoreName()));
      cnt++;
    }

    StringBuilder paramBuilder = new StringBuilder();
    paramBuilder.append("{");
    paramBuilder.append("\"storeIdStr\"").append(":").append("\"").append(idBuilder.toString()).append("\"");
    paramBuilder.append(",");
    paramBuilder.append("\"storeNameStr\"").append(":").append("\"").append(nameBuilder.toString()).append("\"");
    paramBuilder.append(",");
    paramBuilder.append("\"viewWidth\"").append(":").append("\"").append("310").append("\"");
    paramBuilder.append("}");
    return paramBuilder.toString();
  }

  /**
   * JSON文字列値用に引用符とバックスラッシュをエスケープする
   */
  private static String escapeJson(String value) {
    // String.valueOf turns a null name into "null". Backslashes are doubled first so the
    // backslashes added before quotes are not doubled again.
    return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
  }

  /**
   * プログレス表示処理の制御
   *
   * @param reloadType 再読み込みの種類
   */
  private void showProgress(int reloadType) {
    LogUtil.debugLog(SCREEN_NAME, "showProgress_reloadType -> " + reloadType);
    // Navigation stays disabled until hideProgress re-enables it.
    mActionListener.setIsEnableNavigationController(false);

    if (reloadType == RELOAD_TYPE_PULL) {
      // 引っ張り更新の場合はリロードアイコンを中央で表示する。
      mActionListener.showCover(false);
    } else {
      // それ以外はカバーを掛ける。
      mActionListener.showCover(true);
    }
  }

  /**
   * プログレスのカバー処理
   */
  private void hideProgress() {
    LogUtil.debugLog(SCREEN_NAME, "hideProgress");
    mActionListener.setIsEnableNavigationController(true);

    // 引っ張り更新を止める
    if (mFlyerListSwipeRefresh.isRefreshing()) {
      // Only a pull starts the spinner, so it is stopped only when running; the cover is removed
      // in either case.
      mFlyerListSwipeRefresh.setRefreshing(false);
    }
    // カバーを外す
    mActionListener.hideCover();
  }
}
