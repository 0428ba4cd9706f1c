/*
 * Shows coupons in a tabbed pager with one CouponListFragment per genre tab, plus a sort spinner
 * and a navigation menu. onCreateView binds the views, clears the coupon footer badge, and builds
 * the pager, the spinner and the reload hooks. When the screen is opened from a push with a
 * content id, it jumps to that coupon's detail. As the list fragments' listener, it supplies the
 * chosen sort order, refreshes sibling tabs and opens details, marking a coupon as read in every
 * tab. Tab changes and returns to this screen report a genre-based screen view to analytics.
 */
package jp.syladex.sugitomo.presenter.fragment.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.Date;
import java.util.HashMap;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.usecases.CouponUseCase;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.adapter.CouponPagerAdapter;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.menu.NaviUIFragment;

/**
 * クーポン一覧（タブ用）画面用Fragment
 */
public class CouponTabListFragment extends BaseFragment implements CouponListFragment.CouponListFragmentListener {
    public static final String TAG = CouponTabListFragment.class.getSimpleName();
    private final String SCREEN_NAME = "CouponTabListFragment";
    private CouponPagerAdapter adapter;
    @BindView(R.id.coupon_view_pager)
    ViewPager pager;
    @BindView(R.id.coupon_tabs)
    TabLayout tab;
    @BindView(R.id.coupon_sort_spinner)
    Spinner sortSpinner;
    private CouponUseCase couponUseCase = new CouponUseCase();
    /**
     * Holds the binding made in onCreateView. onDestroyView releases it, after which pager, tab
     * and sortSpinner are null.
     */
    private Unbinder mUnbinder;

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_coupon_tab_list;
    }

    @Override
    protected void onCreateView(View rootView) {
        LogUtil.debugLog(TAG, "onCreateView");

        mUnbinder = ButterKnife.bind(this, rootView);

        // The badge is cleared and the footer redrawn only when it was showing, so revisiting with
        // no unread coupons triggers no footer update.
        if(PreferenceData.getFooterBadgeCoupon() == PreferenceData.badgeIconEnum.Show) {
            //クーポンの未読状態をリセット
            PreferenceData.setFooterBadgeCoupon(PreferenceData.badgeIconEnum.Hide);
            mActionListener.updateFooterBadge();
        }

        // The pager adapter must exist before the spinner listener and pushStart, which use it
        // directly to reach the list fragments.
        setViewPager();

        setSpinner();

        setHeaderReload();

        initNaviMenu();

        //プッシュから呼ばれた場合、詳細画面へ遷移
        Bundle args = getArguments();
        // A push launch needs both isPush true and a non-empty contentId. pushStart then clears
        // both arguments so a recreated view does not open the detail again.
        if (args != null) {
            boolean isPush = args.getBoolean("isPush", false);
            String contentId = args.getString("contentId", "");
            if (isPush && contentId.length() > 0) {
                pushStart(contentId, 0);
            }
        }
    }

    @Override
    public void onBackFragment(EnumInfo.ChangeFragmentEnum cfe) {
        super.onBackFragment(cfe);
        LogUtil.debugLog(TAG, "called onBackFragment");
        // Re-registers the header reload action on return, so it again targets this screen's
        // current tab. That action refreshes only that tab and passes no completion callback.
        setHeaderReload();
        //自画面へ遷移時、Analyticsへデータ送信
        sendAnalytics(pager.getCurrentItem());

        if(cfe == EnumInfo.ChangeFragmentEnum.CouponUse) {
            //クーポン利用画面から帰ってきたタイミングでリストを単純更新
            CouponListFragment[] allCouponFragment = adapter.getAllCouponFragment();
            for (CouponListFragment Frag : allCouponFragment) {
                Frag.refreshDisplayCoupon();
            }
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugLog(TAG, "onDestroyView");
        super.onDestroyView();

        mUnbinder.unbind();
    }

    /**
     * 表示中のタブ以外の各一覧タブのクーポン表示を更新する。
     */
    @Override
    public void refreshOtherFragment() {
        // Fragments are compared by reference, so only the instance on the pager's current page is
        // skipped.
        CouponListFragment clf = adapter.getCouponFragment(pager, pager.getCurrentItem());

        CouponListFragment[] allCouponFragment = adapter.getAllCouponFragment();
        for (CouponListFragment Frag : allCouponFragment) {
            if (Frag != clf) {
                Frag.refreshDisplayCoupon();
            }
        }
    }

    @Override
    public CouponEntity.CouponSortEnum getSortEnum() {

        // Falls back to ReleaseStartDate when the spinner is unbound (null after onDestroyView) or
        // its selection is not a sort enum, so callers always get a value.
        CouponEntity.CouponSortEnum ret = CouponEntity.CouponSortEnum.ReleaseStartDate;

        if(sortSpinner != null) {
            if(sortSpinner.getSelectedItem() instanceof CouponEntity.CouponSortEnum) {
                ret = (CouponEntity.CouponSortEnum)sortSpinner.getSelectedItem();
            }
        }

        return ret;
    }

    /**
     * クーポン詳細画面へ遷移
     */
    @Override
    public void goCouponDetail(CouponEntity couponEntity) {
        //クーポンの適用期間を確認
        Date now = new Date();

        //利用可能な場合は詳細画面へ遷移
        if (DateUtil.A_Under_B(couponEntity.getUseEndDate(), now)) {
            // A coupon whose use end date is already before now is only logged. No navigation
            // happens and no read update is made.
            LogUtil.debugLog(TAG, "クーポン[" + couponEntity.getTitle() + "]は「利用終了日時」＜「現在日時」のため利用できません。");
        } else {
            LogUtil.debugLog(TAG, "クーポン詳細へ遷移");
            HashMap<String, Object> prm = new HashMap<>();
            prm.put("couponId", couponEntity.getCouponId());
            prm.put("viewName", getString(R.string.coupon_detail_prm_coupon_list));
            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.CouponDetail, prm);

            //クーポンテーブルの既読ステータスを更新する
            if (couponEntity.getDetailShowFlg() == CouponEntity.DetailShowFlgEnum.NotShow.getValue()) {
                // Only an unread coupon is flipped to read. The same entity object is then passed
                // to every tab so each list can drop its unread mark.
                couponEntity.setDetailShowFlg(CouponEntity.DetailShowFlgEnum.Show.getValue());

                //可視状態のFragmentの未読マークも削除
                updateTargetEntityAllPage(couponEntity);
            }
        }
    }

    /**
     * ViewPagerの設定
     */
    private void setViewPager() {
        adapter = new CouponPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive rather than destroying them
        // when the user swipes.
        pager.setOffscreenPageLimit(4);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each tab change reports that tab's genre, with position used as a
                // CouponGenreEnum ordinal.
                sendAnalytics(position);
            }
        });
        tab.setupWithViewPager(pager);
        // Opens on the tab whose index equals the NoGenre ordinal, which sendAnalytics maps to the
        // all-coupons view.
        pager.setCurrentItem(CouponEntity.CouponGenreEnum.NoGenre.ordinal());
    }


    /**
     * Spinnerの設定
     */
    private void setSpinner() {
        // This local adapter shadows the pager adapter field, which is why the listener below
        // qualifies the field with CouponTabListFragment.this.
        ArrayAdapter<CouponEntity.CouponSortEnum> adapter = new ArrayAdapter<>(getContext(), R.layout.view_coupon_sort_spinner_row, CouponEntity.CouponSortEnum.values());
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sortSpinner.setAdapter(adapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Any selection change refreshes every tab, not only the visible one, so every
                // list is redrawn after the order reported by getSortEnum changes.
                CouponListFragment[] allCouponFragment = CouponTabListFragment.this.adapter.getAllCouponFragment();
                for (CouponListFragment Frag : allCouponFragment) {
                    Frag.refreshDisplayCoupon();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * ヘッダーのリロードボタン処理設定
     */
    private void setHeaderReload() {
        //リロード処理
        this.mActionListener.setReloadAction(() -> adapter.getCouponFragment(pager, pager.getCurrentItem()).updateCoupon(null));
    }

    /**
     * クーポン(全画面分)更新
     *
     * 既読マーク更新時に使用
     *
     * @param couponEntity クーポンエンティティ
     */
    private void updateTargetEntityAllPage(CouponEntity couponEntity) {
        CouponListFragment[] allCouponFragment = adapter.getAllCouponFragment();
        for (CouponListFragment Frag : allCouponFragment) {
            Frag.updateDisplayListData(couponEntity);
        }

    }

    /**
     * プッシュ通知からの画面遷移時呼び出し
     */
    private void pushStart(String contentId, int count) {
        // The entity is fetched before the arguments are reset. A null result falls through to the
        // single retry below.
        CouponEntity couponEntity = couponUseCase.getCouponEntityByCouponId(contentId);

        if (getArguments() != null) {
            //プッシュ情報を初期化
            getArguments().putBoolean("isPush", false);
            getArguments().putString("contentId", "");
            // The same Bundle is modified in place and set back, so a later onCreateView sees no
            // pending push.
            setArguments(getArguments());
        }

        // クーポンの公開開始日時＜=現在日時かつ現在日時＜=クーポンの公開終了日時
        // クーポンの利用状態が利用可の状態

        if (couponEntity != null) {
            Date now = new Date();
            // Opens the detail only when now lies within the release window, both ends inclusive,
            // and the coupon is not stopped. For example, a coupon whose release ended yesterday
            // fails here.
            Boolean dateEndFlg = DateUtil.A_AndUnder_B(couponEntity.getReleaseStartDate(), now) && DateUtil.A_AndUnder_B(now, couponEntity.getReleaseEndDate());
            Boolean stopFlg = couponEntity.getUseStop() == CouponEntity.UseStopEnum.NotStop.getValue();

            if (dateEndFlg && stopFlg) {
                //詳細へ
                CouponListFragment[] allCouponFragment = adapter.getAllCouponFragment();
                for (CouponListFragment Frag : allCouponFragment) {
                    Frag.refreshDisplayCoupon();
                }
                // goCouponDetail still applies its own use-end-date check, so a coupon inside its
                // release window but past its use end date is only logged.
                goCouponDetail(couponEntity);
                return;
            }
        }

        //条件不適合の場合、かつ１回目の呼び出し時、クーポンの更新を再実施
        if (count == 0) {
            // On the first failure, the visible tab re-fetches coupons and calls back with count
            // 1. The second call never retries, so at most two attempts occur.
            adapter.getCouponFragment(pager, pager.getCurrentItem()).updateCoupon(() -> pushStart(contentId, 1));
        }
    }

    /**
     * Analyticsへの送信
     *
     * @param position ViewPageのindex
     */
    private void sendAnalytics(int position) {
        // position must be a valid CouponGenreEnum ordinal, otherwise values()[position] throws
        // ArrayIndexOutOfBoundsException.
        CouponEntity.CouponGenreEnum genre = CouponEntity.CouponGenreEnum.values()[position];

        String genreName = "";

        switch (genre) {
            case NoGenre:   //すべて
                genreName = "/passmart/view_coupon/all";
                break;
            case Food:       //グルメ
                genreName = "/passmart/view_coupon/food";
                break;
            case Beauty:     //美容
                genreName = "/passmart/view_coupon/beauty";
                break;
            case Health:     //健康
                genreName = "/passmart/view_coupon/health";
                break;
            case LivingWare:   //生活
                genreName = "/passmart/view_coupon/living_ware";
                break;
            // Any other genre keeps the empty name, which is still sent below.
            default:
                break;
        }

        // When no listener is attached, nothing is sent.
        if (mActionListener != null) {
            mActionListener.sendScreenView(genreName);
            mActionListener.sendCustomScreenView(genreName, "");
        }
    }

    /**
     * ナビメニュー画面を初期化
     */
    private void initNaviMenu()
    {
        NaviUIFragment fragment =  new NaviUIFragment();
        // Uses the fragment manager this fragment belongs to, not the child manager the pager
        // uses. commit is asynchronous, so the listener and button states below are set before the
        // menu is attached.
        requireFragmentManager()
                .beginTransaction()
                .replace(R.id.coupon_tab_navi_layout, fragment, "NaviUiFragment")
                .commit();

        // リロード時のリスナーを設定
        fragment.setReloadListener(() -> adapter.getCouponFragment(pager, pager.getCurrentItem()).updateCoupon(null));

        //表示、未表示の切り替え及びボタンの有効・無効化
        fragment.setReloadButtonStatus(true);
        // Reload is enabled and back is disabled. The menu's reload listener refreshes only the
        // current tab, like the header action.
        fragment.setBackButtonStatus(false);
    }

}
