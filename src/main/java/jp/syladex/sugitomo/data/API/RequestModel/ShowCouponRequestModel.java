/*
 * Gson-mapped model that pairs a result with a coupon object and a holdCoupon object, stored under
 * the keys "coupon" and "holdCoupon". Their types are nested in ViewCouponRequestModel and
 * UseCouponRequestModel.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

public class ShowCouponRequestModel {


    /**
     * Unlike the protected result fields in the sibling models, this one is private, so subclasses
     * reach it only through the accessors.
     */
    @SerializedName("result")
    private ResultRequestModel result;


    @SerializedName("coupon")
    private ViewCouponRequestModel.CouponRequestModel coupon;

    @SerializedName("holdCoupon")
    private UseCouponRequestModel.HoldCouponRequestModel holdCoupon;

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    public ViewCouponRequestModel.CouponRequestModel getCoupon() {
        return coupon;
    }

    public void setCoupon(ViewCouponRequestModel.CouponRequestModel coupon) {
        this.coupon = coupon;
    }

    public UseCouponRequestModel.HoldCouponRequestModel getHoldCoupon() {
        return holdCoupon;
    }

    public void setHoldCoupon(UseCouponRequestModel.HoldCouponRequestModel holdCoupon) {
        this.holdCoupon = holdCoupon;
    }
}
