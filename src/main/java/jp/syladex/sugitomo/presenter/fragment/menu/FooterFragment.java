/*
 * Drives a five-button bottom navigation bar. onCreateView binds the views, pairs each button with
 * the entry at the same index of MenuSetting.FOOTER_ITEM_LIST, wires the click handlers and shows
 * each item's off icon; clicks are passed on to the host through mActionListener. The host then
 * calls setSelectedFooterItem to switch the current screen's button to its on icon, and
 * updateFooterBadge to show or hide the coupon and news badges from stored preferences. Both
 * public methods return early until the views are bound, because they check mUnbinder first.
 */
package jp.syladex.sugitomo.presenter.fragment.menu;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.HashMap;
import java.util.Map;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;

/**
 * フッタブルナビ
 */
public class FooterFragment extends BaseFragment {
    @BindView(R.id.footer_btn1) ImageButton mFootButton1;
    @BindView(R.id.footer_btn2) ImageButton mFootButton2;
    @BindView(R.id.footer_btn3) ImageButton mFootButton3;
    @BindView(R.id.footer_btn4) ImageButton mFootButton4;
    @BindView(R.id.footer_btn5) ImageButton mFootButton5;
    @BindView(R.id.footer_badge1)ImageView mFootBadge1;
    @BindView(R.id.footer_badge2)ImageView mFootBadge2;
    @BindView(R.id.footer_badge3)ImageView mFootBadge3;
    @BindView(R.id.footer_badge4)ImageView mFootBadge4;
    @BindView(R.id.footer_badge5)ImageView mFootBadge5;

    // 選択中のFragment
    private EnumInfo.ChangeFragmentEnum mSelectedFragmentInfo = null;
    /**
     * Maps each footer button to its menu item; it is filled in onCreateView and walked again by
     * setSelectedFooterItem to redraw every icon. A HashMap keeps no insertion order, and neither
     * loop here relies on one.
     */
    private HashMap<ImageButton, MenuSetting.MenuItemEnum> mFooterButtonList = null;

    /**
     * Aliases for badge2 and badge3, matching coupon at index 1 and news at index 2 of
     * FOOTER_ITEM_LIST.
     */
    private ImageView mCouponBadge;
    private ImageView mNewsBadge;

    private Unbinder mUnbinder;

    @Override
    protected int getInflateViewId() {        return R.layout.frg_footer;    }

    @Override
    protected void onCreateView(View view) {
        // Binding must come before the map is filled, because the map keys are the bound buttons.
        mUnbinder = ButterKnife.bind(this, view);
        // クリック処理設定
        mFooterButtonList = new HashMap<>();
        // Button n takes list entry n-1, so button 1 gets top and button 5 gets mypage; the list
        // must hold at least five items or get() throws.
        mFooterButtonList.put(mFootButton1, MenuSetting.FOOTER_ITEM_LIST.get(0));
        mFooterButtonList.put(mFootButton2, MenuSetting.FOOTER_ITEM_LIST.get(1));
        mFooterButtonList.put(mFootButton3, MenuSetting.FOOTER_ITEM_LIST.get(2));
        mFooterButtonList.put(mFootButton4, MenuSetting.FOOTER_ITEM_LIST.get(3));
        mFooterButtonList.put(mFootButton5, MenuSetting.FOOTER_ITEM_LIST.get(4));
        for (Map.Entry<ImageButton, MenuSetting.MenuItemEnum> entry : mFooterButtonList.entrySet()) {
            // Each lambda captures its own entry, so a tap reports the menu item of the button
            // that was tapped.
            entry.getKey().setOnClickListener(v -> onClickFooterItem(entry.getValue()));
            // アイコン設定
            entry.getKey().setImageResource(entry.getValue().getFootOfImageId());
        }
        mCouponBadge = mFootBadge2;
        mNewsBadge = mFootBadge3;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != mUnbinder) {
            mUnbinder.unbind();
        }
    }

    /**
     * Ignores a tap on the item whose screen is already selected, then a tap rejected by
     * EventUtil.isClickable, and only then logs the tap under category Footer and hands the item
     * to the host.
     */
    private void onClickFooterItem(MenuSetting.MenuItemEnum menu ) {
        if (menu.getFragmentEnum() == mSelectedFragmentInfo) {
            return;
        }
        if (!EventUtil.isClickable()) {
            return;
        }
        mActionListener.sendCustomView("Select","Footer",menu.getGtmLabel());
        mActionListener.onBottomNavigationAction(menu);
    }

    public void  setSelectedFooterItem(EnumInfo.ChangeFragmentEnum selectItem) {
        if (null == mUnbinder) {
            return;
        }
        if (EnumInfo.ChangeFragmentEnum.WebBrowser == selectItem || EnumInfo.ChangeFragmentEnum.ExAppStart == selectItem) {
            // WebBrowser・外部アプリ起動はこのメソッドでは更新しない
            return;
        }
        // The raw value is stored before the news mapping below, so while NewsList is shown a tap
        // on the news button (target NewsMain) is not treated as a repeat and still reaches the
        // host.
        mSelectedFragmentInfo = selectItem;
        // News list and detail screens light the news button, whose item targets NewsMain.
        if (selectItem.equals(EnumInfo.ChangeFragmentEnum.NewsList)
                || selectItem.equals(EnumInfo.ChangeFragmentEnum.NewsDetail)) {
            selectItem = EnumInfo.ChangeFragmentEnum.NewsMain;
        }

        // アイコン更新
        for (Map.Entry<ImageButton, MenuSetting.MenuItemEnum> entry : mFooterButtonList.entrySet()) {
            // Only a button whose item targets the selection gets its on icon and every other
            // button reverts to off; for example, selecting CouponList lights button 2 and darkens
            // the other four.
            if (selectItem == entry.getValue().getFragmentEnum()) {
                entry.getKey().setImageResource(entry.getValue().getFootOnImageId());
            } else {
                entry.getKey().setImageResource(entry.getValue().getFootOfImageId());
            }
        }
    }

    public void updateFooterBadge(){
        if (null == mUnbinder) {
            return;
        }
        // ニュース(index=2)
        if (PreferenceData.getFooterBadgeNews() == PreferenceData.badgeIconEnum.Show) {
            mNewsBadge.setVisibility(View.VISIBLE);
        } else {
            mNewsBadge.setVisibility(View.GONE);
        }

        // クーポン(index=1)
        if (PreferenceData.getFooterBadgeCoupon() == PreferenceData.badgeIconEnum.Show) {
            mCouponBadge.setVisibility(View.VISIBLE);
        } else {
            mCouponBadge.setVisibility(View.GONE);
        }
    }
}
