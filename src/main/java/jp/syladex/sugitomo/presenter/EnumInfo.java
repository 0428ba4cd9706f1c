/*
 * Describes each screen the app can switch to: the class to show, and how the shared header,
 * footer and header buttons look on it. The int constants at the top are the codes stored in each
 * ChangeFragmentEnum entry. Each group starts at 0, so a value means nothing without knowing which
 * getter returned it. Callers pick an entry directly or by name through ofName, then read its
 * class and layout codes through the getters. The two entries that have no screen layout carry -1
 * in every int slot.
 */
package jp.syladex.sugitomo.presenter;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.presenter.activities.WebBrowserActivity;
import jp.syladex.sugitomo.presenter.fragment.coupon.CouponDetailFragment;
import jp.syladex.sugitomo.presenter.fragment.coupon.CouponTabListFragment;
import jp.syladex.sugitomo.presenter.fragment.coupon.CouponUseFragment;
import jp.syladex.sugitomo.presenter.fragment.debug.DebugFragment;
import jp.syladex.sugitomo.presenter.fragment.favoritestore.FavoriteStoreListFragment;
import jp.syladex.sugitomo.presenter.fragment.flyer.FlyerListFragment;
import jp.syladex.sugitomo.presenter.fragment.news.NewsDetailFragment;
import jp.syladex.sugitomo.presenter.fragment.news.NewsListFragment;
import jp.syladex.sugitomo.presenter.fragment.news.NewsMainFragment;
import jp.syladex.sugitomo.presenter.fragment.searchshop.SearchShopDetailFragment;
import jp.syladex.sugitomo.presenter.fragment.searchshop.SearchShopFragment;
import jp.syladex.sugitomo.presenter.fragment.serviceAgreement.AgreementFragment;
import jp.syladex.sugitomo.presenter.fragment.serviceAgreement.ServiceContentsFragment;
import jp.syladex.sugitomo.presenter.fragment.setting.LicenseFragment;
import jp.syladex.sugitomo.presenter.fragment.setting.SettingFragment;
import jp.syladex.sugitomo.presenter.fragment.top.TopFragment;
import jp.syladex.sugitomo.presenter.fragment.transfer.TransferAuthFragment;
import jp.syladex.sugitomo.presenter.fragment.transfer.TransferConfirmFragment;
import jp.syladex.sugitomo.presenter.fragment.transfer.TransferFragment;

public class EnumInfo {
    /**
     * Header codes run from 0 to 2. For HEADER_TYPE_IMAGE entries (Top, Debug) the title id is a
     * drawable, and for HEADER_TYPE_TEXT entries it is a string resource.
     */
    public static int HEADER_TYPE_HYDE = 0;
    public static int HEADER_TYPE_TEXT = 1;
    public static int HEADER_TYPE_IMAGE = 2;
    /**
     * The footer, left-button and right-button codes each restart at 0. Every *_HYDE constant is
     * 0, and 1 means SHOW, MENU or RELOAD depending on the group.
     */
    public static int FOOTER_TYPE_HYDE = 0;
    public static int FOOTER_TYPE_SHOW = 1;
    public static int LEFT_BUTTON_TYPE_HYDE = 0;
    public static int LEFT_BUTTON_TYPE_MENU = 1;
    public static int LEFT_BUTTON_TYPE_BACK = 2;
    public static int RIGHT_BUTTON_TYPE_HYDE = 0;
    public static int RIGHT_BUTTON_TYPE_RELOAD = 1;

    /**
     * Each entry is one screen. Its constructor arguments follow the order class, header type,
     * footer type, title id, left button, right button.
     */
    public enum ChangeFragmentEnum {
        Top(TopFragment.class, HEADER_TYPE_IMAGE, FOOTER_TYPE_HYDE, R.drawable.ttl, LEFT_BUTTON_TYPE_MENU, RIGHT_BUTTON_TYPE_HYDE),
        FlyerList(FlyerListFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_SHOW, R.string.head_ttl_flyer, LEFT_BUTTON_TYPE_MENU, RIGHT_BUTTON_TYPE_RELOAD),
        CouponList(CouponTabListFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_SHOW, R.string.head_ttl_coupon, LEFT_BUTTON_TYPE_MENU, RIGHT_BUTTON_TYPE_RELOAD),
        CouponDetail(CouponDetailFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_HYDE, R.string.head_ttl_coupon, LEFT_BUTTON_TYPE_BACK, RIGHT_BUTTON_TYPE_HYDE),
        CouponUse(CouponUseFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_HYDE, R.string.head_ttl_coupon, LEFT_BUTTON_TYPE_BACK, RIGHT_BUTTON_TYPE_HYDE),
        NewsMain(NewsMainFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_SHOW, R.string.head_ttl_news, LEFT_BUTTON_TYPE_MENU, RIGHT_BUTTON_TYPE_RELOAD),
        NewsList(NewsListFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_SHOW, R.string.head_ttl_news, LEFT_BUTTON_TYPE_BACK, RIGHT_BUTTON_TYPE_RELOAD),
        NewsDetail(NewsDetailFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_SHOW, R.string.head_ttl_news, LEFT_BUTTON_TYPE_BACK, RIGHT_BUTTON_TYPE_HYDE),
        SearchShop(SearchShopFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_SHOW, R.string.head_ttl_search, LEFT_BUTTON_TYPE_MENU, RIGHT_BUTTON_TYPE_RELOAD),
        SearchShopDetail(SearchShopDetailFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_HYDE, R.string.head_ttl_search, LEFT_BUTTON_TYPE_BACK, RIGHT_BUTTON_TYPE_HYDE),
        FavoriteStore(FavoriteStoreListFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_SHOW, R.string.head_ttl_fav, LEFT_BUTTON_TYPE_MENU, RIGHT_BUTTON_TYPE_HYDE),
        Setting(SettingFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_SHOW, R.string.head_ttl_setting, LEFT_BUTTON_TYPE_MENU, RIGHT_BUTTON_TYPE_HYDE),
        Transfer(TransferFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_HYDE, R.string.head_ttl_transfer, LEFT_BUTTON_TYPE_BACK, RIGHT_BUTTON_TYPE_HYDE),
        TransferConfirm(TransferConfirmFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_HYDE, R.string.head_ttl_transfer_confirm, LEFT_BUTTON_TYPE_BACK, RIGHT_BUTTON_TYPE_HYDE),
        TransferAuth(TransferAuthFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_HYDE, R.string.head_ttl_transfer_auth, LEFT_BUTTON_TYPE_BACK, RIGHT_BUTTON_TYPE_HYDE),
        Agreement(AgreementFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_HYDE, R.string.head_ttl_agreement, LEFT_BUTTON_TYPE_BACK, RIGHT_BUTTON_TYPE_HYDE),
        /**
         * ReleaseNote reuses AgreementFragment, like Agreement above. It differs only in its title
         * and in using LEFT_BUTTON_TYPE_HYDE instead of BACK.
         */
        ReleaseNote(AgreementFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_HYDE, R.string.head_ttl_release_note, LEFT_BUTTON_TYPE_HYDE, RIGHT_BUTTON_TYPE_HYDE),
        ServiceContents(ServiceContentsFragment.class, HEADER_TYPE_HYDE, FOOTER_TYPE_HYDE, R.string.head_ttl_agreement, LEFT_BUTTON_TYPE_HYDE, RIGHT_BUTTON_TYPE_HYDE),
        License(LicenseFragment.class, HEADER_TYPE_TEXT, FOOTER_TYPE_HYDE, R.string.head_ttl_license, LEFT_BUTTON_TYPE_BACK, RIGHT_BUTTON_TYPE_HYDE),
        /**
         * WebBrowser names an Activity rather than a fragment, and ExAppStart has no class at all.
         * Both store -1 in every int slot, a value that matches none of the constants above.
         */
        WebBrowser(WebBrowserActivity.class, -1, -1, -1, -1, -1),
        ExAppStart(null, -1, -1, -1, -1, -1),
        Debug(DebugFragment.class, HEADER_TYPE_IMAGE, FOOTER_TYPE_SHOW, R.drawable.ttl, LEFT_BUTTON_TYPE_MENU, RIGHT_BUTTON_TYPE_HYDE);

        private Class mClassName = null;
        private int mHeaderType = -1;
        private int mFooterType = -1;
        /**
         * Holds either a drawable id or a string resource id, depending on mHeaderType. It is -1
         * for WebBrowser and ExAppStart.
         */
        private int mHeaderTitleId = -1;
        private int mLeftButtonType = -1;
        private int mRightButtonType = -1;

        ChangeFragmentEnum(Class className, int headerType, int footerType, int titleId, int leftButtonType, int rightButtonType) {
            mClassName = className;
            mHeaderType = headerType;
            mFooterType = footerType;
            mHeaderTitleId = titleId;
            mLeftButtonType = leftButtonType;
            mRightButtonType = rightButtonType;
        }

        /**
         * Finds an entry by its exact, case-sensitive constant name, scanning values() in
         * declaration order. For example, ofName("CouponUse") returns CouponUse, while
         * ofName("couponUse") matches nothing and falls through. A null name throws
         * NullPointerException because equals is called on it.
         */
        public static ChangeFragmentEnum ofName(String name) {
            for (ChangeFragmentEnum cfe: values()) {
                if (name.equals(cfe.name())) {
                    return cfe;
                }
            }
            // An unknown name falls back to the Top screen instead of failing.
            return Top;
        }

        /**
         * Returns a raw Class: a Fragment subclass, an Activity (WebBrowser), or null
         * (ExAppStart). Callers must check which one they have before using it.
         */
        public Class getClassName() {return this.mClassName;}
        public int getHeaderType() {return this.mHeaderType;}
        public int getFooterType() {return this.mFooterType;}
        public int getHeaderTitleId() {return this.mHeaderTitleId;}
        public int getLeftButtonType() {return this.mLeftButtonType;}
        public int getRightButtonType() {return this.mRightButtonType;}
    }
}
