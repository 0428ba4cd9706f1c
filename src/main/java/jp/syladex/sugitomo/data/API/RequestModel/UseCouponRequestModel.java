/*
 * Models a JSON body for using a coupon: a "result" object, the held coupon under "holdCoupon" and
 * a single use record under "couponUseHistory". Gson maps each field to its key through
 * @SerializedName. The two nested types are non-static inner classes, so each hand-built instance
 * is tied to an enclosing UseCouponRequestModel. The held coupon type is also used for list
 * elements in another model, so changing its fields changes more than this one body.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

public class UseCouponRequestModel {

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


    /**
     * Null until it is set or filled from JSON, because no default object is created here.
     */
    @SerializedName("holdCoupon")
    private HoldCouponRequestModel holdCoupon;
    public HoldCouponRequestModel getHoldCoupon()
    {
        return this.holdCoupon;
    }
    public void setHoldCoupon(HoldCouponRequestModel value)
    {
        this.holdCoupon = value;
    }


    @SerializedName("couponUseHistory")
    private CouponUseHistoryRequestModel couponUseHistory;
    public CouponUseHistoryRequestModel getCouponUseHistory()
    {
        return this.couponUseHistory;
    }
    public void setCouponUseHistory(CouponUseHistoryRequestModel value)
    {
        this.couponUseHistory = value;
    }


    /**
     * Creating one outside this class takes an enclosing instance, as in model.new
     * HoldCouponRequestModel().
     */
    public class HoldCouponRequestModel {

        @SerializedName("couponId")
        private String _CouponId="";
        public String getCouponId()
        {
            return this._CouponId;
        }
        public void setCouponId(String value)
        {
            this._CouponId=value;
        }

        /**
         * Kept as a string, so no date format is checked or parsed here.
         */
        @SerializedName("lastUseDate")
        private String _LastUseDate="";
        public String getLastUseDate()
        {
            return this._LastUseDate;
        }
        public void setLastUseDate(String value)
        {
            this._LastUseDate=value;
        }

        /**
         * Counts are plain ints that start at 0 and accept any value, negative included, and
         * nothing here ties useCount to holdCount.
         */
        @SerializedName("holdCount")
        private int _HoldCount;
        public int getHoldCount()
        {
            return this._HoldCount;
        }
        public void setHoldCount(int value)
        {
            this._HoldCount=value;
        }

        @SerializedName("useCount")
        private int _UseCount;
        public int getUseCount()
        {
            return this._UseCount;
        }
        public void setUseCount(int value)
        {
            this._UseCount=value;
        }

        @SerializedName("passbox")
        private boolean _Passbox;
        public boolean isPassbox()
        {
            return this._Passbox;
        }
        public void setPassbox(boolean value)
        {
            this._Passbox=value;
        }

    }


    public class CouponUseHistoryRequestModel {

        /**
         * Uses the same "couponId" key as the held coupon, but the two values are stored
         * separately and nothing here keeps them in step.
         */
        @SerializedName("couponId")
        private String _CouponId="";
        public String getCouponId()
        {
            return this._CouponId;
        }
        public void setCouponId(String value)
        {
            this._CouponId=value;
        }

        @SerializedName("usedDate")
        private String _UsedDate="";
        public String getUsedDate()
        {
            return this._UsedDate;
        }
        public void setUsedDate(String value)
        {
            this._UsedDate=value;
        }

        @SerializedName("storeId")
        private String _StoreId="";
        public String getStoreId()
        {
            return this._StoreId;
        }
        public void setStoreId(String value)
        {
            this._StoreId=value;
        }

        /**
         * Type id, store id and serial code are strings that default to "" when built with new, so
         * an unset value is empty rather than null.
         */
        @SerializedName("couponUseTypeId")
        private String _CouponUseTypeId="";
        public String getCouponUseTypeId()
        {
            return this._CouponUseTypeId;
        }
        public void setCouponUseTypeId(String value)
        {
            this._CouponUseTypeId=value;
        }

        @SerializedName("serialCode")
        private String _SerialCode="";
        public String getSerialCode()
        {
            return this._SerialCode;
        }
        public void setSerialCode(String value)
        {
            this._SerialCode=value;
        }

    }


}
