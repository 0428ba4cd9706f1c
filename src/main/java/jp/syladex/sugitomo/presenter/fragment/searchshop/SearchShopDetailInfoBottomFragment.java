/*
 * Lists the coupons that the store in the "SearchShop" argument can use and the news items aimed
 * at that store, each as a tappable row. onCreateView finds the four views, reads the store id and
 * builds both sections. setCouponList and setNewsList each clear their LinearLayout, add one row
 * per item through addRow, and hide the title and list together when nothing matched. A row tap
 * goes through one of the two listener fields to onCouponClick or onNewsClick, which hands a
 * screen enum and a parameter map to mActionListener. Both list builders use the view fields, so
 * they must run after the views are found.
 */
package jp.syladex.sugitomo.presenter.fragment.searchshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.entities.CouponStoreEntity;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.listener.SearchShopDetailCouponRecyclerEventListener;
import jp.syladex.sugitomo.business.listener.SearchShopDetailNewsRecyclerEventListener;
import jp.syladex.sugitomo.business.usecases.CouponUseCase;
import jp.syladex.sugitomo.business.usecases.NewsUseCase;
import jp.syladex.sugitomo.business.usecases.UrlUseCase;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;

/**
 * 店舗詳細の店舗情報枠（下段）
 *
 * 引数 "SearchShop" の店舗で使えるクーポンと、その店舗向けのお知らせを一覧にする。
 * クーポンはクーポン詳細へ、お知らせはお知らせ画面と同じく詳細またはブラウザへ進む。
 */
public class SearchShopDetailInfoBottomFragment extends BaseFragment {

    public static final String TAG = SearchShopDetailInfoBottomFragment.class.getSimpleName();
    /**
     * Used only as the tag of the debug log lines written here.
     */
    private static final String SCREEN_NAME = "SearchShopDetail(Bottom)";

    /**
     * Set in onCreateView and read by setCouponList, setNewsList and setSectionVisibility; each
     * title and list pair is shown or hidden together.
     */
    private TextView mCouponTitle;
    private LinearLayout mCouponList;
    private TextView mNewsTitle;
    private LinearLayout mNewsList;

    // クーポンの行のタップ
    private final SearchShopDetailCouponRecyclerEventListener mCouponListener = (view, couponEntity) -> onCouponClick(couponEntity);
    // お知らせの行のタップ
    private final SearchShopDetailNewsRecyclerEventListener mNewsListener = (view, newsEntity) -> onNewsClick(newsEntity);

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_search_shop_detail_info_bottom;
    }

    @Override
    protected void onCreateView(View v) {
        LogUtil.debugLog(SCREEN_NAME, "onCreateView");

        mCouponTitle = v.findViewById(R.id.search_shop_detail_coupon_title);
        mCouponList = v.findViewById(R.id.search_shop_detail_coupon_list);
        mNewsTitle = v.findViewById(R.id.search_shop_detail_news_title);
        mNewsList = v.findViewById(R.id.search_shop_detail_news_list);

        // A missing bundle or "SearchShop" entry falls back to an empty store id rather than
        // skipping the lists, so both sections are still built and hidden if nothing matches.
        SearchShopEntity shopEntity = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            shopEntity = (SearchShopEntity) bundle.getSerializable("SearchShop");
        }
        String storeId = shopEntity != null ? shopEntity.getStoreId() : "";

        setCouponList(storeId);
        setNewsList(storeId);
    }

    /**
     * 【概要】 店舗で使えるクーポン（クーポン一覧に表示されるもの）を一覧にする
     */
    private void setCouponList(String storeId) {
        // The store's coupon links are reduced to a set of coupon ids, so a coupon linked to the
        // store more than once still yields one row.
        Set<String> couponIdSet = new HashSet<>();
        CouponUseCase couponUseCase = new CouponUseCase();
        for (CouponStoreEntity couponStore : couponUseCase.getCouponStoreListWithStoreId(storeId)) {
            couponIdSet.add(couponStore.getCouponId());
        }

        List<CouponEntity> storeCouponList = new ArrayList<>();
        // With no linked ids the full coupon query is skipped and the section is hidden. Kept
        // coupons follow the order of getShowCouponList (sorted by release start date), not the
        // link order: links to A and B with a shown list of B, C, A give rows B then A.
        if (!couponIdSet.isEmpty()) {
            for (CouponEntity couponEntity : couponUseCase.getShowCouponList(new Date(), CouponEntity.CouponGenreEnum.NoGenre, CouponEntity.CouponSortEnum.ReleaseStartDate)) {
                if (couponIdSet.contains(couponEntity.getCouponId())) {
                    storeCouponList.add(couponEntity);
                }
            }
        }

        // Clearing first lets the method run again without duplicating rows.
        mCouponList.removeAllViews();
        for (CouponEntity couponEntity : storeCouponList) {
            String term = DateUtil.getTermString(couponEntity.getUseStartDate(), couponEntity.getUseEndDate());
            View row = addRow(mCouponList, couponEntity.getTitle(), term);
            // The lambda captures this iteration's entity, so each row passes its own coupon to
            // the listener.
            row.setOnClickListener(view -> mCouponListener.onClick(view, couponEntity));
        }
        setSectionVisibility(mCouponTitle, mCouponList, !storeCouponList.isEmpty());
    }

    /**
     * 【概要】 店舗向けのお知らせ（お知らせ画面に表示されるもの）を一覧にする
     */
    private void setNewsList(String storeId) {
        List<NewsEntity> storeNewsList = new ArrayList<>();
        for (NewsEntity newsEntity : new NewsUseCase().getShowNewsList()) {
            // News without a store id list is skipped rather than throwing; a match needs the
            // exact store id in that list.
            if (newsEntity.getStoreIdList() != null && newsEntity.getStoreIdList().contains(storeId)) {
                storeNewsList.add(newsEntity);
            }
        }

        mNewsList.removeAllViews();
        for (NewsEntity newsEntity : storeNewsList) {
            // A news item missing either release date gets an empty date text instead of a call to
            // getTermString.
            String term = newsEntity.getReleaseStartDate() != null && newsEntity.getReleaseEndDate() != null
                    ? DateUtil.getTermString(newsEntity.getReleaseStartDate(), newsEntity.getReleaseEndDate()) : "";
            View row = addRow(mNewsList, newsEntity.getTitle(), term);
            row.setOnClickListener(view -> mNewsListener.onClick(view, newsEntity));
        }
        setSectionVisibility(mNewsTitle, mNewsList, !storeNewsList.isEmpty());
    }

    /**
     * 【概要】 一覧に1行追加する
     */
    private View addRow(LinearLayout list, String title, String date) {
        // attachToRoot is false, so inflate returns the row itself (with the list's layout params)
        // rather than the list; the row is then added explicitly and returned so the caller can
        // attach its click listener.
        View row = LayoutInflater.from(requireContext()).inflate(R.layout.view_search_shop_detail_bottom_item, list, false);
        ((TextView) row.findViewById(R.id.search_shop_detail_item_title)).setText(title);
        ((TextView) row.findViewById(R.id.search_shop_detail_item_date)).setText(date);
        list.addView(row);
        return row;
    }

    /**
     * 項目が無い場合は見出しごと非表示にする
     */
    private void setSectionVisibility(TextView title, LinearLayout list, boolean visible) {
        // GONE rather than INVISIBLE, so an empty section takes no space.
        title.setVisibility(visible ? View.VISIBLE : View.GONE);
        list.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 【概要】 クーポン詳細へ遷移する（利用期間が終了したクーポンは何もしない）
     */
    private void onCouponClick(CouponEntity couponEntity) {
        // Taps are ignored when EventUtil.isClickable() is false or no host listener is attached.
        if (!EventUtil.isClickable() || mActionListener == null) {
            return;
        }
        // The end date is compared with the time of the tap, so a coupon whose use period ends
        // while the screen is open stops opening and only a debug line is written.
        if (DateUtil.A_Under_B(couponEntity.getUseEndDate(), new Date())) {
            LogUtil.debugLog(SCREEN_NAME, "クーポン[" + couponEntity.getTitle() + "]は利用期間が終了しています。");
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        // The detail screen receives the coupon id and a view name from
        // R.string.coupon_detail_prm_store_detail.
        param.put("couponId", couponEntity.getCouponId());
        param.put("viewName", getString(R.string.coupon_detail_prm_store_detail));
        mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.CouponDetail, param);
    }

    /**
     * 【概要】 お知らせを開く（アプリ内表示は詳細、それ以外は既表示にしてブラウザ）
     */
    private void onNewsClick(NewsEntity newsEntity) {
        if (!EventUtil.isClickable() || mActionListener == null) {
            return;
        }
        // Only the AppShow value opens NewsDetail by id, and that branch leaves the shown flag
        // untouched.
        if (NewsEntity.ShowApplicationEnum.AppShow.getValue() == newsEntity.getShowApplication()) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("newsId", newsEntity.getNewsId());
            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.NewsDetail, data);
        } else {
            // Any other value marks the item as already shown, both on this entity and through
            // NewsUseCase, before the web browser screen opens.
            newsEntity.setDetailShowFlg(NewsEntity.DetailShowFlgEnum.AlreadyShowed.getValue());
            new NewsUseCase().updateDetailShowFlg(newsEntity.getNewsId(), NewsEntity.DetailShowFlgEnum.AlreadyShowed);

            UrlUseCase urlUseCase = new UrlUseCase();
            // The news URL goes through createHashUrlMemberData, and that result is both sent and
            // tested; "isExternalWeb" is put only when the test is true, so the key is absent
            // otherwise.
            String url = urlUseCase.createHashUrlMemberData(newsEntity.getUrl());
            HashMap<String, Object> data = new HashMap<>();
            data.put("url", url);
            if (urlUseCase.isShowExternalBrowser(url)) {
                data.put("isExternalWeb", true);
            }
            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.WebBrowser, data);
        }
    }
}
