/*
 * Shows the details of one news item, looked up by the newsId fragment argument, and sends taps
 * either to a web browser screen or to a coupon detail screen through mActionListener.
 * onCreateView runs the whole flow: it binds the annotated views, reports screen views, fills the
 * views in showNewsDetail, adds a navigation child fragment and then marks the news item as
 * already shown. The view fields are only set between that bind and the unbind in onDestroyView,
 * and all of the display code runs inside that window.
 */
package jp.syladex.sugitomo.presenter.fragment.news;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.usecases.CouponUseCase;
import jp.syladex.sugitomo.business.usecases.NewsUseCase;
import jp.syladex.sugitomo.business.usecases.UrlUseCase;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.business.volley.VolleyImageLoader;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.menu.NaviUIFragment;
import jp.syladex.sugitomo.data.Setting;

public class NewsDetailFragment extends BaseFragment {

  /**
   * Holds the binding made in onCreateView; onDestroyView uses it to null the view fields.
   */
  private Unbinder mUnbinder;

  public static final String TAG = NewsDetailFragment.class.getSimpleName();
  private final String SCREEN_NAME = "NewsDetailFragment";

  /**
   * 画面関連付け
   */
  @BindView(R.id.news_detail_summary)
  TextView mNewSummary;
  @BindView(R.id.news_detail_title)
  TextView mNewTitle;
  @BindView(R.id.news_detail_more_icon)
  ImageButton mMoreBtn;
  @BindView(R.id.news_detail_coupon_icon)
  ImageView mCouponIcon;
  @BindView(R.id.news_detail_coupon)
  ImageView mCouponBtn;
  @BindView(R.id.news_detail_limit_icon)
  ImageView mLimitIcon;
  @BindView(R.id.news_detail_new_icon)
  ImageView mNewIcon;
  @BindView(R.id.news_detail_image)
  NetworkImageView mNewsImage;
  @BindView(R.id.news_detail_date)
  TextView mNewsDate;

  /**
   * onCreateView.
   *
   * @param view view
   */
  @Override
  public void onCreateView(View view) {
    LogUtil.debugLog(SCREEN_NAME, "onCreateView");
    // Binding has to come first, because showNewsDetail writes to the annotated view fields, and
    // those stay null until this call.
    mUnbinder = ButterKnife.bind(this, view);

    // The caller must put the news id in the arguments bundle under the key newsId.
    String id = getArguments().getString("newsId");

    // The id is reported twice: once appended to the path for the standard screen view, and once
    // as a separate value beside the bare path for the custom screen view.
    mActionListener.sendScreenView("/passmart/show_news/" + id);
    mActionListener.sendCustomScreenView("/passmart/show_news", id);

    NewsEntity newsEntity = getNewsData(id);

    //お知らせデータの表示
    showNewsDetail(newsEntity);

    //ナビゲーターメニューの初期化
    initNaviMenu();

    //詳細表示フラグ更新
    setDetailShowFlg(newsEntity);
  }

  /**
   * getInflateViewId.
   *
   * @return id
   */
  @Override
  protected int getInflateViewId() {
    return R.layout.frg_news_detail;
  }

  /**
   * onDestroyView.
   */
  @SuppressWarnings("SpellCheckingInspection")
  @Override
  public void onDestroyView() {
    LogUtil.debugLog(SCREEN_NAME, "onDestroyView");
    // The view fields are nulled only after the base class has finished its own view teardown;
    // calling unbind a second time on the same binding throws IllegalStateException.
    super.onDestroyView();
    // アンバインド処理
    mUnbinder.unbind();
  }

  /**
   * お知らせの詳細画面を起動.
   *
   * @param newsEntity エンティティ
   */
  private void startUpBrowser(NewsEntity newsEntity) {
    LogUtil.debugLog(SCREEN_NAME, "startUpBrowser -> 「さらに詳しく」をタップしました");
    // The news URL is first passed through createHashUrlMemberData, and the external-browser check
    // is made on that result, not on the raw URL.
    String url = new UrlUseCase().createHashUrlMemberData(newsEntity.getUrl());
    // Both branches open the WebBrowser screen with the same url; only this branch also adds
    // isExternalWeb set to true.
    if (new UrlUseCase().isShowExternalBrowser(url)) {
      HashMap<String, Object> values = new HashMap<>();
      values.put("url", url);
      values.put("isExternalWeb", true);
      mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.WebBrowser, values);
    } else {
      HashMap<String, Object> values = new HashMap<>();
      values.put("url", url);
      mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.WebBrowser, values);
    }
  }

  /**
   * クーポン詳細画面へ遷移.
   *
   * @param newsEntity エンティティ
   */
  private void goCouponDetail(NewsEntity newsEntity) {
    LogUtil.debugLog(SCREEN_NAME, "goCouponDetail -> 「クーポン配信中」をタップしました");
    HashMap<String, Object> map;
    map = new HashMap<>();
    map.put("couponId", newsEntity.getCouponId());
    // viewName and from tell the coupon detail screen which screen opened it; from is the name of
    // this fragment's mFragmentInfo.
    map.put("viewName", getString(R.string.coupon_detail_prm_news_detail));
    //From情報を追加
    map.put("from", mFragmentInfo.name());
    mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.CouponDetail, map);
  }

  /**
   * 引数のお知らせIDのお知らせ情報を取得する.
   *
   * @param newsId お知らせID
   */
  private NewsEntity getNewsData(String newsId) {
    return new NewsUseCase().getNewsEntityById(newsId);
  }

  /**
   * お知らせ詳細情報を表示.
   *
   * @param newsEntity お知らせ情報
   */
  private void showNewsDetail(final NewsEntity newsEntity) {
    //お知らせタイトル表示
    mNewTitle.setText(newsEntity.getTitle());
    //お知らせ本文表示
    mNewSummary.setText(newsEntity.getBody());
    //詳細ボタン表示制御
    if (newsEntity.getUrl().length() > 0) {
      mMoreBtn.setVisibility(View.VISIBLE);
      // The click listener is set only when the URL is not empty; an empty URL hides the button
      // instead.
      mMoreBtn.setOnClickListener(v -> startUpBrowser(newsEntity));
    } else {
      mMoreBtn.setVisibility(View.GONE);
    }
    //クーポンアイコン表示制御
    if (newsEntity.getCouponId() != null && !newsEntity.getCouponId().equals("")) {
      //アイコン表示
      mCouponIcon.setVisibility(View.VISIBLE);
      //ボタン表示
      mCouponBtn.setVisibility(View.VISIBLE);
    } else {
      mCouponIcon.setVisibility(View.GONE);
      mCouponBtn.setVisibility(View.GONE);
    }

    //クーポンボタン表示制御
    if (new CouponUseCase().isUsableCouponInNewsDetail(newsEntity.getCouponId())) {
      //ボタン表示
      mCouponBtn.setVisibility(View.VISIBLE);
      mCouponBtn.setOnClickListener(v -> goCouponDetail(newsEntity));
    } else {
      // This check overrides the button visibility set from the coupon id above, so the button
      // stays visible only when isUsableCouponInNewsDetail accepts the id, while the coupon icon
      // keeps its id-based visibility.
      mCouponBtn.setVisibility(View.GONE);
    }

    //ターゲット限定アイコン表示制御
    if (NewsEntity.TargetStoreTypeEnum.TargetStore.getValue() == newsEntity.getTargetStoreType()) {
      // The limit icon appears only when the entity's target store type equals the value of the
      // TargetStore enum.
      mLimitIcon.setVisibility(View.VISIBLE);
    } else {
      mLimitIcon.setVisibility(View.GONE);
    }
    //NEWアイコン表示制御
    if (new NewsUseCase().isShowNewIcon(newsEntity)) {
      mNewIcon.setVisibility(View.VISIBLE);
    } else {
      mNewIcon.setVisibility(View.GONE);
    }

    //お知らせ画像表示
    String url = Setting.getContentsUrl() + newsEntity.getNewsFilename();
    // The image address is the configured contents base URL followed by the news file name, and
    // Volley loads it.
    mNewsImage.setImageUrl(url, new VolleyImageLoader(getContext()));

    /* 画面の幅を比率重視で変更する */
    final double STR_XML_PARENT_RATIO = 0.6388888888888888;
    Display disp = getActivity().getWindowManager().getDefaultDisplay();
    Point size = new Point();
    disp.getSize(size);
    int width = size.x;
    ViewGroup.LayoutParams imgLayParams = mNewsImage.getLayoutParams();
    // The height follows the screen width at a fixed ratio, so the image keeps its proportions on
    // any screen size; for example, a 1000 px wide screen gives 1000 × 0.6389 ≈ 638.9, which is
    // truncated to 638 px.
    imgLayParams.height = (int) ((double) width * STR_XML_PARENT_RATIO);
    mNewsImage.setLayoutParams(imgLayParams);

    //お知らせ配信日取得・表示
    if (newsEntity.getReleaseStartDate() != null) {
      mNewsDate.setVisibility(View.VISIBLE);
      // The date row is shown only when a release start date exists, formatted with the defaultYMD
      // pattern; otherwise it is removed from the layout.
      String dateStr = DateUtil.dateToString(newsEntity.getReleaseStartDate(), DateUtil.dateFormatEnum.defaultYMD);
      mNewsDate.setText(dateStr);
    } else {
      mNewsDate.setVisibility(View.GONE);
    }
  }

  /**
   * 詳細表示フラグ更新メソッド.
   *
   * @param newsEntity お知らせ情報
   */
  private void setDetailShowFlg(NewsEntity newsEntity) {
    // Marks the item as AlreadyShowed; onCreateView calls this after showNewsDetail, so all
    // display decisions are made before the flag changes.
    new NewsUseCase().updateDetailShowFlg(newsEntity.getNewsId(), NewsEntity.DetailShowFlgEnum.AlreadyShowed);
  }

  /**
   * ナビゲータートメニューの初期化.
   */
  private void initNaviMenu() {
    // フラグメント生成
    NaviUIFragment frg = new NaviUIFragment();
    // The navigation child fragment is placed into news_detail_navi_layout under the tag
    // NaviUiFragment, replacing any fragment already there.
    getChildFragmentManager().beginTransaction().replace(R.id.news_detail_navi_layout, frg, "NaviUiFragment").commit();
    //ナビゲータの設定

    //リロードボタンを非表示
    frg.setReloadButtonStatus(false);
    //戻るボタンの表示
    frg.setBackButtonStatus(true);
  }
}
