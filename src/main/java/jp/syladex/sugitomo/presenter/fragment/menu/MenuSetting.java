/*
 * Holds the static menu catalogue. Each MenuItemEnum constant pairs a target screen with drawable
 * ids for the slide menu and the footer, optional launch parameters and an analytics label.
 * SLIDE_MENU_LIST and FOOTER_ITEM_LIST choose and order the constants shown in the drawer and the
 * footer. FooterFragment reads the footer list by position, and NavigationDrawerFragment passes
 * the slide list to its adapter. The private helpers build the parameter maps when the constants
 * are created, so each map is built once, when the class loads.
 */
package jp.syladex.sugitomo.presenter.fragment.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.presenter.EnumInfo;

public class MenuSetting {

    /**
     * Builds the parameter map for an item with the WebBrowser target: a single "url" key.
     */
    private static HashMap<String,Object> getWebParam(String url) {
        HashMap<String,Object>   param = new HashMap<>();
        param.put("url",url);
        return param;
    }

    /**
     * Like getWebParam, but also adds an isExternalWeb flag set to true.
     */
    private static HashMap<String,Object> getExWebParam(String url) {
        HashMap<String,Object>   param = new HashMap<>();
        param.put("url",url);
        param.put("isExternalWeb",true);
        return param;
    }

    /**
     * Builds the map for an ExAppStart item, keyed by packageName instead of url.
     */
    private static HashMap<String,Object> getExAppParam(String packageName) {
        HashMap<String,Object>   param = new HashMap<>();
        param.put("packageName",packageName);
        return param;
    }

    /**
     * メニュー画面
     */
    public enum MenuItemEnum {
        /** クーポン */
        coupon(EnumInfo.ChangeFragmentEnum.CouponList,
                R.drawable.btn_smenu_coupon_on, R.drawable.btn_smenu_coupon_of,
                R.drawable.icon_foot_coupon_on, R.drawable.icon_foot_coupon_of, null, "coupon"),

        /** ニュース */
        news(EnumInfo.ChangeFragmentEnum.NewsMain,
                R.drawable.btn_smenu_news_on, R.drawable.btn_smenu_news_of,
                R.drawable.icon_foot_news_on, R.drawable.icon_foot_news_of, null, "news"),

        /** 公式ページ */
        officialPage(EnumInfo.ChangeFragmentEnum.WebBrowser,
                R.drawable.btn_smenu_web_view1_on, R.drawable.btn_smenu_web_view1_of, -1, -1,
                getWebParam("https://www.youtube.com/channel/UC2leKSbJQFihUaR6QpTtAoQ"), "officialPage"),

        /** 店舗検索 */
        storeSearch(EnumInfo.ChangeFragmentEnum.SearchShop,
                R.drawable.btn_smenu_shop_on, R.drawable.btn_smenu_shop_of, -1, -1, null, "storeSearch"),

        /** お気に入り店舗 */
        favoriteStore(EnumInfo.ChangeFragmentEnum.FavoriteStore,
                R.drawable.btn_smenu_favshop_on, R.drawable.btn_smenu_favshop_of, -1, -1, null, "favoriteStore"),

        /** 景品カタログ申込 */
        keihinCatalog(EnumInfo.ChangeFragmentEnum.WebBrowser,
                R.drawable.btn_smenu_web_view2_on, R.drawable.btn_smenu_web_view2_of, -1, -1,
                getWebParam("https://www.points.example/mypage/login/sso?PRIZE_APPLICATIONS_DATA_SEND"), "keihinCatalog"),

        /** 係りつけ薬局 */
        kakari(EnumInfo.ChangeFragmentEnum.ExAppStart,
                R.drawable.btn_smenu_open_kakari_app_on, R.drawable.btn_smenu_open_kakari_app_of, -1, -1,
                getExAppParam("jp.medpeer.kakari"), "kakari"),

        /** Walk アプリ */
        sugisapoWalk(EnumInfo.ChangeFragmentEnum.ExAppStart,
                R.drawable.btn_smenu_open_other_app3_on, R.drawable.btn_smenu_open_other_app3_of, -1, -1,
                getExAppParam("jp.mediplat.sugisapo.walk"), "sugisapoWalk"),

        /** Eats アプリ */
        sugisapoEats(EnumInfo.ChangeFragmentEnum.ExAppStart,
                R.drawable.btn_smenu_open_other_app2_on, R.drawable.btn_smenu_open_other_app2_of, -1, -1,
                getExAppParam("jp.mediplat.sugisapo.eats"), "sugisapoEats"),

        /** Deli(外部ブラウザ) */
        sugisapoDeli(EnumInfo.ChangeFragmentEnum.WebBrowser,
                R.drawable.btn_smenu_web_view4_on, R.drawable.btn_smenu_web_view4_of, -1, -1,
                getExWebParam("https://delivery.example"), "sugisapoDeli"),

        /** お問合わせ */
        inquiry(EnumInfo.ChangeFragmentEnum.WebBrowser,
                R.drawable.btn_smenu_web_view3_on, R.drawable.btn_smenu_web_view3_of, -1, -1,
                getWebParam("https://faq.shop.example/"), "inquiry"),

        /** マイページ */
        mypage(EnumInfo.ChangeFragmentEnum.WebBrowser,
                R.drawable.btn_smenu_mypage_on, R.drawable.btn_smenu_mypage_of,
                R.drawable.icon_foot_my_page_on, R.drawable.icon_foot_my_page_of,
                getWebParam("https://mypage.shop.example/shop/PC/member/mem_login.php"), "mypage"),

        /** 設定 */
        setting(EnumInfo.ChangeFragmentEnum.Setting,
                R.drawable.btn_smenu_set_on, R.drawable.btn_smenu_set_of, -1, -1, null, "setting"),

        /** TOP */
        top(EnumInfo.ChangeFragmentEnum.Top,
                -1, -1, R.drawable.icon_foot_top_on, R.drawable.icon_foot_top_of, null, "top"),

        /** 特集チラシ */
        chirashi(EnumInfo.ChangeFragmentEnum.FlyerList,
                -1, -1, R.drawable.icon_foot_flyer_on, R.drawable.icon_foot_flyer_of, null, "flyer"),

        /** スマートキャンペーン */
        smartCampaign(EnumInfo.ChangeFragmentEnum.WebBrowser,
                R.drawable.btn_smenu_campaign_on, R.drawable.btn_smenu_campaign_of, -1, -1,
                getWebParam("https://mem.campaign.example/app/campaigns?CLO_SMART_CAMPAIGN_ACCESS"), "smartCampaign"),
        /**
         * Has no entry in either list in this class.
         */
        debug(EnumInfo.ChangeFragmentEnum.Debug,
                R.drawable.btn_smenu_set_of, R.drawable.btn_smenu_set_on, -1, -1, null, "debug"),
        /**
         * The lone semicolon ends the constant list so the fields and the constructor can follow.
         */
        ;
        private  EnumInfo.ChangeFragmentEnum mFragmentEnum;
        /**
         * An image id of -1 means the item has no icon for that surface; for example, top has only
         * footer icons, storeSearch only slide menu icons, and coupon has both.
         */
        private  int                        mOnImageId;
        private  int                        mOfImageId;
        private  int                        mFootOnImageId;
        private  int                        mFootOfImageId;
        /**
         * Non-null exactly for the WebBrowser and ExAppStart items; every other item opens an app
         * screen without parameters.
         */
        private  HashMap<String,Object>     mParam;
        /**
         * Passed as the label in sendCustomView by both menu fragments; chirashi uses "flyer"
         * rather than its constant name.
         */
        private  String                     mGtmLabel;

        /**
         * Argument order is target, slide menu on and off, footer on and off, parameters, label;
         * every constant relies on this order.
         */
        MenuItemEnum( EnumInfo.ChangeFragmentEnum fragmentEnum, int onImageId, int ofImageId, int footOnImageId, int footOfImageId,HashMap<String,Object> param, String gtmLabel) {
            this.mFragmentEnum = fragmentEnum;
            this.mOnImageId = onImageId;
            this.mOfImageId = ofImageId;
            this.mFootOnImageId = footOnImageId;
            this.mFootOfImageId = footOfImageId;
            this.mParam = param;
            this.mGtmLabel = gtmLabel;
        }

        /**
         * Several constants share WebBrowser or ExAppStart, so this value alone does not identify
         * an item; both fragments skip those two targets when marking a selection.
         */
        public EnumInfo.ChangeFragmentEnum getFragmentEnum() {
            return mFragmentEnum;
        }

        public int getOnImageId() {
            return mOnImageId;
        }

        public int getOfImageId() {
            return mOfImageId;
        }

        public int getFootOnImageId() {
            return mFootOnImageId;
        }

        public int getFootOfImageId() {
            return mFootOfImageId;
        }

        /**
         * The same map instance is returned on every call, so a change made by one caller is seen
         * by every later user of that constant.
         */
        public HashMap<String, Object> getParam() { return mParam; }

        public String getGtmLabel() {
            return mGtmLabel;
        }
    }

    /** スライドメニュー */
    static final List<MenuSetting.MenuItemEnum> SLIDE_MENU_LIST  =  Collections.unmodifiableList(
            new ArrayList<MenuSetting.MenuItemEnum>(){
                {
                    // The insertion order here is the drawer's row order; the unmodifiable wrapper
                    // makes any later add or remove throw.
                    add(MenuSetting.MenuItemEnum.mypage);
                    add(MenuSetting.MenuItemEnum.smartCampaign);
                    add(MenuSetting.MenuItemEnum.coupon);
                    add(MenuSetting.MenuItemEnum.news);
                    add(MenuSetting.MenuItemEnum.storeSearch);
                    add(MenuSetting.MenuItemEnum.favoriteStore);
                    add(MenuSetting.MenuItemEnum.keihinCatalog);
                    add(MenuSetting.MenuItemEnum.kakari);
                    add(MenuSetting.MenuItemEnum.sugisapoWalk);
                    add(MenuSetting.MenuItemEnum.sugisapoEats);
                    add(MenuSetting.MenuItemEnum.sugisapoDeli);
                    add(MenuSetting.MenuItemEnum.officialPage);
                    add(MenuSetting.MenuItemEnum.setting);
                    add(MenuItemEnum.inquiry);
                }});

    /** フッタブルナビ */
    static final List<MenuSetting.MenuItemEnum> FOOTER_ITEM_LIST  =  Collections.unmodifiableList(
            new ArrayList<MenuSetting.MenuItemEnum>(){
                {
                    // FooterFragment reads indexes 0 to 4 into buttons 1 to 5, so reordering this
                    // list moves icons and targets between buttons and breaks its badge aliases,
                    // which assume coupon at 1 and news at 2.
                    add(MenuSetting.MenuItemEnum.top);
                    add(MenuSetting.MenuItemEnum.coupon);
                    add(MenuSetting.MenuItemEnum.news);
                    add(MenuSetting.MenuItemEnum.chirashi);
                    add(MenuSetting.MenuItemEnum.mypage);
                }});
}
