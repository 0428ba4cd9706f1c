package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

/**
 * 【概要】 店舗取得APIのレスポンス (Store)
 * "result" and the single "store" object stay null until read. A store has the same keys as an
 * entry of SearchShopRequestModelList, so StoreRequestModel inherits them.
 */
public class StoreRequestModelObject {
    // 	リザルト (Result)
    @SerializedName("result")
    protected ResultRequestModel result;

    public ResultRequestModel getResult() {
        return result;
    }

    // 店舗 (Store)
    @SerializedName("store")
    private StoreRequestModel store;

    public StoreRequestModel getStore() {
        return store;
    }

    //-----------------------------------------------------
    // 店舗 (Store)
    //-----------------------------------------------------
    public static class StoreRequestModel extends SearchShopRequestModelList.SearchShopRequestModel {
    }
}
