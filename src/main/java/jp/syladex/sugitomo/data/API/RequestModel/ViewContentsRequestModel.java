/*
 * Gathers a "result" object plus three lists (coupons, news and held coupons) into one JSON body,
 * reusing element types from other model classes. Each list starts empty, so a fresh instance
 * serializes them as [] instead of leaving them out.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ViewContentsRequestModel {

    @SerializedName("result")
    private ResultRequestModel result;
    public ResultRequestModel getResult()
    {
        return this.result;
    }
    public void setResult(ResultRequestModel value)
    {
        this.result = value;
    }



    @SerializedName("couponList")
    private ArrayList<ViewCouponRequestModel.CouponRequestModel> couponList = new ArrayList<>();
    /**
     * Returns the stored list itself, so adding to the returned list changes this model.
     */
    public ArrayList<ViewCouponRequestModel.CouponRequestModel> getCouponList()
    {
        return this.couponList;
    }
    /**
     * Replaces the list outright, and passing null drops the empty default.
     */
    public void setCouponList(ArrayList<ViewCouponRequestModel.CouponRequestModel> value)
    {
        this.couponList = value;
    }

    @SerializedName("newsList")
    private ArrayList<NewsRequestModelList.NewsRequestModel> newsList = new ArrayList<>();
    public ArrayList<NewsRequestModelList.NewsRequestModel> getNewsList()
    {
        return this.newsList;
    }
    public void setNewsList(ArrayList<NewsRequestModelList.NewsRequestModel> value)
    {
        this.newsList = value;
    }


    /**
     * Elements are inner-class instances of UseCouponRequestModel, and each one needs an enclosing
     * instance when made by hand.
     */
    @SerializedName("holdCouponList")
    private ArrayList<UseCouponRequestModel.HoldCouponRequestModel> holdCouponList = new ArrayList<>();
    public ArrayList<UseCouponRequestModel.HoldCouponRequestModel> getHoldCouponList()
    {
        return this.holdCouponList;
    }
    public void setHoldCouponList(ArrayList<UseCouponRequestModel.HoldCouponRequestModel> value)
    {
        this.holdCouponList = value;
    }

}
