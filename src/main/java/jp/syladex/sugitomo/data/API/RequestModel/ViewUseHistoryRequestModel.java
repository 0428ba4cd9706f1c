/*
 * Holds the coupon-use-history payload that Gson maps to and from JSON. It carries a member, a
 * result, a list of registered stores and a list of coupon use records, each bound to the JSON key
 * in its @SerializedName. The outer constructor starts both lists empty, and the nested
 * CouponUseHistoryModel describes one record whose string fields default to empty.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ViewUseHistoryRequestModel {

    /*
     * Member
     */
    @SerializedName(value = "member")
    private MemberRequestModel.MemberModel member;

    /*
     * Result
     */
    @SerializedName(value = "result")
    protected ResultRequestModel result;

    /*
     * 登録中のお店リスト
     */
    @SerializedName(value = "favoriteStoreList")
    private ArrayList<SearchShopRequestModelList.SearchShopRequestModel> storeList;

    /*
     * クーポン使用履歴リスト
     */
    @SerializedName(value = "couponUseHistoryList")
    private ArrayList<CouponUseHistoryModel> couponUseHistoryList;

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds to it changes this
     * model.
     */
    public ArrayList<SearchShopRequestModelList.SearchShopRequestModel> getStoreList() {
        return storeList;
    }

    public void setStoreList(ArrayList<SearchShopRequestModelList.SearchShopRequestModel> storeList) {
        this.storeList = storeList;
    }

    public MemberRequestModel.MemberModel getMember() {
        return member;
    }

    public void setMember(MemberRequestModel.MemberModel member) {
        this.member = member;
    }


    /**
     * Every field starts as an empty string. A record whose setters were never called therefore
     * serializes each key with "" instead of Gson dropping it as a null.
     */
    public class CouponUseHistoryModel{
        /*
         * クーポンID
         */
        @SerializedName(value = "couponId")
        private String CouponId = "";

        /*
         * 使用日付
         */
        @SerializedName(value = "usedDate")
        private String UsedDate = "";

        /*
         * クーポン発行したストアID
         */
        @SerializedName(value = "storeId")
        private String StoreId = "";

        /*
         * 使用タイプ
         */
        @SerializedName(value = "couponUseTypeId")
        private String CouponUseTypeId = "";

        /*
         * シリアルコード
         */
        @SerializedName(value = "serialCode")
        private String SerialCode = "";

        @SuppressWarnings("unused")
        public String getCouponId() {
            return CouponId;
        }

        public void setCouponId(String couponId) {
            CouponId = couponId;
        }

        @SuppressWarnings("unused")
        public String getUsedDate() {
            return UsedDate;
        }

        public void setUsedDate(String usedDate) {
            UsedDate = usedDate;
        }

        @SuppressWarnings("unused")
        public String getStoreId() {
            return StoreId;
        }

        public void setStoreId(String storeId) {
            StoreId = storeId;
        }

        @SuppressWarnings("unused")
        public String getCouponUseTypeId() {
            return CouponUseTypeId;
        }

        public void setCouponUseTypeId(String couponUseTypeId) {
            CouponUseTypeId = couponUseTypeId;
        }

        public String getSerialCode() {
            return SerialCode;
        }

        public void setSerialCode(String serialCode) {
            SerialCode = serialCode;
        }
    }


    /**
     * Creating both lists here means a model built in code, or read by Gson from JSON that lacks
     * those keys, gives an empty list rather than null from getStoreList.
     */
    public ViewUseHistoryRequestModel(){
        this.storeList = new ArrayList<>();
        this.couponUseHistoryList = new ArrayList<>();
    }



}
