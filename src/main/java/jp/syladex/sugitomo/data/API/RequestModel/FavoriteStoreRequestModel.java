/*
 * Gson-mapped model that pairs a result with a holder of store ID strings, nested as
 * {"favoriteStoreHolder":{"storeIdList":[...]}}. The holder and its list are both created eagerly,
 * so getFavoriteStoreHolder().getSearchShopList() on a new instance returns an empty list, not
 * null.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FavoriteStoreRequestModel {


    @SerializedName("result")
    protected ResultRequestModel result;

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }


    @SerializedName("favoriteStoreHolder")
    FavoriteStoreHolder favoriteStoreHolder = new FavoriteStoreHolder();

    public class FavoriteStoreHolder {
        /**
         * The JSON key is "storeIdList" even though the accessors are named SearchShopList. The
         * getter returns this same list object, so adding to it changes the model directly.
         */
        @SerializedName("storeIdList")
        private ArrayList<String> list = new ArrayList<String>();

        public ArrayList<String> getSearchShopList() {
            return list;
        }

        public void setSearchShopList(ArrayList<String> list) {
            this.list = list;
        }

    }

    public FavoriteStoreHolder getFavoriteStoreHolder() {
        return favoriteStoreHolder;
    }

    public void setFavoriteStoreHolder(FavoriteStoreHolder favoriteStoreHolder) {
        this.favoriteStoreHolder = favoriteStoreHolder;
    }

}
