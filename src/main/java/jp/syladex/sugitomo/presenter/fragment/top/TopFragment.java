/*
 * Builds the top screen from the stored member, news and badge data and refreshes member data from
 * the server on every resume. onCreateView binds the views with ButterKnife, draws the stored
 * state through updateTopLayout, and posts startPushContent to run after the current main-thread
 * work. onResume starts TopMemberUpdateTask, whose callbacks redraw the member area, and
 * onDestroyView cancels the task and unbinds. mUnbinder doubles as the "views exist" flag: each
 * drawing path checks it, so it must be set before the first draw and cleared on destroy. Shortcut
 * buttons and the news carousel hand a screen enum and parameter map to mActionListener.
 */
package jp.syladex.sugitomo.presenter.fragment.top;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.entities.PushDataEntity;
import jp.syladex.sugitomo.business.task.TopMemberUpdateTask;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.NewsUseCase;
import jp.syladex.sugitomo.business.usecases.UrlUseCase;
import jp.syladex.sugitomo.business.utility.BarCodeUtil;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.TemporaryStorage;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.adapter.TopPagerAdapter;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.menu.MenuSetting;

/**
 * トップ画面
 *
 * 会員のポイント・会員証バーコードと番号、お知らせのカルーセル、未読バッジ、各画面へのショートカットを
 * 表示する。表示のたびに会員情報・ポイントをサーバーから更新し、プッシュ通知から起動された場合は
 * 通知の内容（クーポン・お知らせ）の画面へ進む。
 */
public class TopFragment extends BaseFragment {
    /**
     * MainActivity はこのタグで表示中のトップ画面を探す。画面遷移時のタグ（クラスの単純名）と同じ値
     */
    public static final String TAG = "TopFragment";
    /**
     * Used only as the debug log tag.
     */
    private final String SCREEN_NAME = "TopFragment";

    // 会員証バーコードの大きさ(dp)
    private final int BARCODE_HEIGHT = 42;
    private final int BARCODE_WIDTH = 290;

    /**
     * Bound in onCreateView and valid only until onDestroyView unbinds; outside that window these
     * fields are null.
     */
    @BindView(R.id.frg_top_layout) RelativeLayout mFrgTopLayout;
    @BindView(R.id.before_member_regist_layout) LinearLayout mBeforeMemberRegistLayout;
    @BindView(R.id.after_member_regist_layout) RelativeLayout mAfterMemberRegistLayout;
    @BindView(R.id.my_point) TextView mMyPoint;
    @BindView(R.id.news_bagde_icon) ImageView mNewsBadgeIcon;
    @BindView(R.id.coupon_bagde_icon) ImageView mCouponBadgeIcon;
    @BindView(R.id.top_bottom_layout) RelativeLayout mBottomLayout;
    @BindView(R.id.top_barcode_img) ImageView mBarcodeImg;
    @BindView(R.id.point_card_no_text) TextView mPointCardNoText;
    @BindView(R.id.top_member_regist_cover) RelativeLayout mMemberCover;
    @BindView(R.id.top_member_regist_progress_bar) ProgressBar mMemberProgress;
    @BindView(R.id.middle_layout) RelativeLayout mMiddleLayout;
    @BindView(R.id.scroll_inner_layout) LinearLayout mScrollInnerLayout;
    /**
     * A LoopViewPager, so getCurrentItem and its page-change callbacks give real page indices,
     * which the indicator relies on.
     */
    @BindView(R.id.view_pager) LoopViewPager mViewPager;
    @BindView(R.id.indicator) ViewIndicator mIndicator;

    /**
     * Non-null exactly while the views are bound; updateTopLayout and the task callbacks check it.
     */
    private Unbinder mUnbinder;

    // 会員情報・ポイント更新タスク
    private TopMemberUpdateTask mTopMemberUpdateTask;

    // カルーセルに表示中のお知らせ（お知らせが無い場合は空）
    private List<NewsEntity> mTopNewsList = new ArrayList<>();

    // 会員登録ページを開いた後の復帰時に、新規登録として会員情報を更新する
    private boolean mIsMemberRegistStarted = false;

    /****************************************************
     ライフサイクルメソッド
     ****************************************************/
    @Override
    protected int getInflateViewId() {
        return R.layout.frg_top;
    }

    @Override
    protected void onCreateView(View view) {
        LogUtil.debugLog(SCREEN_NAME, "onCreateView");
        mActionListener.sendScreenView("/passmart/top");
        mActionListener.sendCustomScreenView("/passmart/top", "");

        // Binding must come before updateTopLayout, which returns early while mUnbinder is null.
        mUnbinder = ButterKnife.bind(this, view);

        updateTopLayout();

        // プッシュ通知の内容の画面へは、トップ画面の表示を終えてから進む
        new Handler(Looper.getMainLooper()).post(this::startPushContent);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debugLog(SCREEN_NAME, "onResume");

        // 会員情報・ポイントの更新（会員登録ページからの復帰時は新規登録として）
        startMemberUpdate(mIsMemberRegistStarted);
        // The flag is consumed once, so later resumes pass false.
        mIsMemberRegistStarted = false;
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugLog(SCREEN_NAME, "onDestroyView");
        super.onDestroyView();

        // The task's callbacks draw into the bound views, so it is cancelled before unbinding.
        if (mTopMemberUpdateTask != null) {
            mTopMemberUpdateTask.cancel(true);
            mTopMemberUpdateTask = null;
        }
        // Unbinding nulls every @BindView field; clearing mUnbinder afterwards tells
        // updateTopLayout and late task callbacks to skip drawing.
        mUnbinder.unbind();
        mUnbinder = null;
    }

    @Override
    public void onBackFragment(EnumInfo.ChangeFragmentEnum from) {
        super.onBackFragment(from);
        // Redraws from stored data when another screen returns here, without starting the update
        // task.
        updateTopLayout();
    }

    /****************************************************
     パブリックメソッド
     ****************************************************/

    /**
     * 【概要】 会員情報・お知らせ・バッジの表示を保存済みの内容で更新する
     */
    public void updateTopLayout() {
        LogUtil.debugLog(SCREEN_NAME, "updateTopLayout");
        // ビューの生成前・破棄後は何もしない
        if (mUnbinder == null) {
            return;
        }
        // Each part reads its own source: MemberUseCase, NewsUseCase and PreferenceData.
        updateMemberLayout();
        updateNewsPager();
        updateBadge();
    }

    /****************************************************
     ボタン押下
     ****************************************************/
    @OnClick(R.id.top_coupon_btn)
    public void topCouponBtnTapped() {
        // Each shortcut opens the same screen as its menu item through changeScreen.
        changeScreen(MenuSetting.MenuItemEnum.coupon);
    }

    @OnClick(R.id.top_news_btn)
    public void topNewsBtnTapped() {
        changeScreen(MenuSetting.MenuItemEnum.news);
    }

    @OnClick(R.id.top_flyer_btn)
    public void topFlyerBtnTapped() {
        changeScreen(MenuSetting.MenuItemEnum.chirashi);
    }

    @OnClick(R.id.top_search_shop_btn)
    public void topSearchShopBtnTapped() {
        changeScreen(MenuSetting.MenuItemEnum.storeSearch);
    }

    @OnClick(R.id.top_gift_btn)
    public void topGiftBtnTapped() {
        changeScreen(MenuSetting.MenuItemEnum.keihinCatalog);
    }

    @OnClick(R.id.top_medicine_btn)
    public void topMedicineBtnTapped() {
        changeScreen(MenuSetting.MenuItemEnum.kakari);
    }

    /**
     * 会員証が未登録の場合の「会員登録」ボタン. 会員ページを開き、戻った時に会員情報を取り直す
     */
    @OnClick(R.id.member_regist_btn)
    public void topMemberRegistBtnTapped() {
        if (!EventUtil.isClickable()) {
            return;
        }
        // Set before navigating, so the onResume that follows the return from the member page
        // passes true to the update task.
        mIsMemberRegistStarted = true;
        mActionListener.onContentMainAction(MenuSetting.MenuItemEnum.mypage.getFragmentEnum(),
                new HashMap<>(MenuSetting.MenuItemEnum.mypage.getParam()));
    }

    /****************************************************
     プライベートメソッド
     ****************************************************/

    /**
     * 【概要】 メニュー項目と同じ画面へ遷移する（トップ画面は履歴に残す）
     */
    private void changeScreen(MenuSetting.MenuItemEnum item) {
        // Taps are dropped whenever EventUtil.isClickable() returns false.
        if (!EventUtil.isClickable()) {
            return;
        }
        // The item's own map is copied, so the screen change does not add keys to the shared
        // menu definition.
        HashMap<String, Object> param = item.getParam() != null ? new HashMap<>(item.getParam()) : null;
        // A menu item without parameters passes null rather than an empty map.
        mActionListener.onContentMainAction(item.getFragmentEnum(), param);
    }

    /**
     * 【概要】 会員証の有無で表示を切り替え、ポイント・バーコード・会員証番号を表示する
     */
    private void updateMemberLayout() {
        MemberEntity member = new MemberUseCase().getMember();
        // A missing member and a member without a card id are treated the same way.
        String cardId = member != null ? member.getDigitalMemberCardId() : null;

        // 会員証が未登録の場合は会員登録の案内を表示
        if (cardId == null || cardId.isEmpty()) {
            mBeforeMemberRegistLayout.setVisibility(View.VISIBLE);
            mAfterMemberRegistLayout.setVisibility(View.GONE);
            // Only the registration prompt is shown; point, barcode and card number keep whatever
            // they held before.
            return;
        }
        mBeforeMemberRegistLayout.setVisibility(View.GONE);
        mAfterMemberRegistLayout.setVisibility(View.VISIBLE);

        // ポイント（未取得の場合は "-"）
        Integer point = member.getPoint();
        // Numbers are grouped with Japanese separators, so 12345 becomes "12,345"; a null point
        // shows "-"; either text is inserted into R.string.top_my_point.
        String pointText = point != null ? NumberFormat.getNumberInstance(Locale.JAPAN).format(point) : "-";
        mMyPoint.setText(getString(R.string.top_my_point, pointText));

        // 会員証バーコードと番号
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp and converted to pixels, so at density 3.0 the bitmap is 870 × 126. The
        // card id string itself is what BarCodeUtil.createJan13 encodes.
        Bitmap bitmap = BarCodeUtil.createJan13(cardId, (int) (BARCODE_WIDTH * density), (int) (BARCODE_HEIGHT * density));
        mBarcodeImg.setImageBitmap(bitmap);
        mPointCardNoText.setText(cardId);
    }

    /**
     * 【概要】 トップ表示指定のお知らせをカルーセルに表示する
     */
    private void updateNewsPager() {
        // A fresh list replaces the old one, and the adapter below receives this same list, so
        // onTopNewsClick indexes what the carousel shows.
        mTopNewsList = new ArrayList<>();
        for (NewsEntity newsEntity : new NewsUseCase().getShowNewsList()) {
            // The null check keeps a missing value from being unboxed; only items equal to Show's
            // value are kept.
            if (newsEntity.getShowTopPage() != null
                    && newsEntity.getShowTopPage() == NewsEntity.ShowTopPageEnum.Show.getValue()) {
                mTopNewsList.add(newsEntity);
            }
        }

        TopPagerAdapter adapter;
        if (mTopNewsList.isEmpty()) {
            // お知らせが無い場合は「画像なし」のページを1枚表示する
            List<NewsEntity> noDataList = new ArrayList<>();
            // The placeholder is an empty NewsEntity that is never added to mTopNewsList, so a tap
            // on it fails the bounds check in onTopNewsClick; a single page also keeps
            // LoopViewPager from looping.
            noDataList.add(new NewsEntity());
            adapter = new TopPagerAdapter(requireContext(), noDataList, true);
        } else {
            adapter = new TopPagerAdapter(requireContext(), mTopNewsList);
        }
        // The adapter reports taps by position, which onTopNewsClick looks up in mTopNewsList.
        adapter.setListener(this::onTopNewsClick);

        // The indicator's listener is registered again after the new adapter is set, so it reads
        // the new page count.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
        // After setAdapter the pager shows real page 0, so the indicator starts there.
        mIndicator.setPosition(mViewPager.getCurrentItem());
    }

    /**
     * 【概要】 クーポン・お知らせの未読バッジを表示する
     */
    private void updateBadge() {
        // Each badge is visible only when its stored value equals badgeIconEnum.Show.
        mNewsBadgeIcon.setVisibility(PreferenceData.getFooterBadgeNews() == PreferenceData.badgeIconEnum.Show ? View.VISIBLE : View.GONE);
        mCouponBadgeIcon.setVisibility(PreferenceData.getFooterBadgeCoupon() == PreferenceData.badgeIconEnum.Show ? View.VISIBLE : View.GONE);
    }

    /**
     * 【概要】 カルーセルのお知らせをタップした時（お知らせ画面と同じく、アプリ内表示は詳細、それ以外はブラウザ）
     */
    private void onTopNewsClick(int position) {
        // Rejects the placeholder page and any position beyond the current list, such as position
        // 0 when the list is empty.
        if (position < 0 || position >= mTopNewsList.size()) {
            return;
        }
        if (!EventUtil.isClickable()) {
            return;
        }
        NewsEntity newsEntity = mTopNewsList.get(position);

        // Same rule as the store detail news rows: AppShow opens NewsDetail by id; anything else
        // marks the item shown and opens the web screen with the member-data URL, adding
        // "isExternalWeb" only when true.
        if (NewsEntity.ShowApplicationEnum.AppShow.getValue() == newsEntity.getShowApplication()) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("newsId", newsEntity.getNewsId());
            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.NewsDetail, data);
        } else {
            // 既表示に更新
            newsEntity.setDetailShowFlg(NewsEntity.DetailShowFlgEnum.AlreadyShowed.getValue());
            new NewsUseCase().updateDetailShowFlg(newsEntity.getNewsId(), NewsEntity.DetailShowFlgEnum.AlreadyShowed);

            UrlUseCase urlUseCase = new UrlUseCase();
            String url = urlUseCase.createHashUrlMemberData(newsEntity.getUrl());
            HashMap<String, Object> data = new HashMap<>();
            data.put("url", url);
            if (urlUseCase.isShowExternalBrowser(url)) {
                data.put("isExternalWeb", true);
            }
            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.WebBrowser, data);
        }
    }

    /**
     * 【概要】 会員情報・ポイントをサーバーから取得し、表示を更新する
     */
    private void startMemberUpdate(boolean isRegistNewMember) {
        // 実行中の場合は重ねて実行しない
        if (mTopMemberUpdateTask != null) {
            return;
        }
        // The cover and progress bar stay up until onPostExecute hides them.
        mMemberCover.setVisibility(View.VISIBLE);
        mMemberProgress.setVisibility(View.VISIBLE);

        mTopMemberUpdateTask = new TopMemberUpdateTask(isRegistNewMember, new TopMemberUpdateTask.TopMemberUpdateTaskListener() {
            @Override
            public void onProgressUpdate(ResultCodeEnum resultCodeEnum) {
                // 会員情報の取得が終わった時点で会員証を表示する
                if (mUnbinder != null) {
                    // The member card can be redrawn before the whole task finishes; the mUnbinder
                    // check skips this once the views are gone.
                    updateMemberLayout();
                }
            }

            @Override
            public void onPostExecute(ResultCodeEnum resultCodeEnum) {
                LogUtil.debugLog(SCREEN_NAME, "TopMemberUpdateTask : " + resultCodeEnum);
                // The field is cleared before the view check, so a later resume can start a new
                // task even if this one finished after the views were destroyed.
                mTopMemberUpdateTask = null;
                if (mUnbinder == null) {
                    return;
                }
                mMemberCover.setVisibility(View.GONE);
                mMemberProgress.setVisibility(View.GONE);
                updateMemberLayout();

                // 会員情報が無効な場合はアプリを終了する
                if (resultCodeEnum == ResultCodeEnum.AH01_02_0001 && mActionListener != null) {
                    // Only this result code shows a dialog here, and the dialog's callback
                    // finishes the activity through the host listener.
                    mActionListener.showDialog(resultCodeEnum.getDialogSetting(dialogKey -> mActionListener.finishActivity()));
                }
            }
        });
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing on
        // the default serial executor.
        mTopMemberUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 【概要】 プッシュ通知から起動された場合、通知の内容の画面（クーポン一覧・お知らせ）へ進む
     * 遷移先の画面が isPush と contentId を受け取って詳細を開く
     */
    private void startPushContent() {
        // Push data is shared across the app through TemporaryStorage and read here once the top
        // screen is shown.
        PushDataEntity pushDataEntity = TemporaryStorage.getInstance().getPushDataEntity();
        // 起動処理の実行中は進まない（起動処理が終了時にトップ画面を表示し直し、その画面が進む）
        if (pushDataEntity == null || mActionListener == null || TemporaryStorage.getInstance().getIsRunningBootProcess()) {
            return;
        }
        // 一度だけ処理する
        TemporaryStorage.getInstance().setPushDataEntity(null);

        HashMap<String, Object> param = new HashMap<>();
        param.put("isPush", true);
        param.put("contentId", pushDataEntity.getContentId());

        // Any other content type has already been cleared above and leads to no screen change.
        if (pushDataEntity.getContentType() == PushDataEntity.ContentTypeEnum.coupon) {
            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.CouponList, param);
        } else if (pushDataEntity.getContentType() == PushDataEntity.ContentTypeEnum.news) {
            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.NewsMain, param);
        }
    }
}
