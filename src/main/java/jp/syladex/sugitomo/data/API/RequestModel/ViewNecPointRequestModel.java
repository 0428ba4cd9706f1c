/*
 * Holds a JSON payload made of a result block and one point record with two int values, read and
 * written through plain accessors with no logic.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

public class ViewNecPointRequestModel {

    @SerializedName("result")
    protected ResultRequestModel result;

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    @SerializedName("point")
    private PointModel point;

    public PointModel getPoint() {
        return point;
    }

    public void setPoint(PointModel point) {
        this.point = point;
    }

    public class PointModel{
        /**
         * The field named Point maps to the JSON key pointSign, not point, so getPoint returns
         * whatever pointSign holds.
         */
        @SerializedName("pointSign")
        private int Point = 0;

        @SerializedName("totalPoint")
        private int TotalPoint = 0;

        public int getPoint() {
            return Point;
        }

        public void setPoint(int point) {
            Point = point;
        }

        public int getTotalPoint() {
            return TotalPoint;
        }

        public void setTotalPoint(int totalPoint) {
            TotalPoint = totalPoint;
        }
    }
}
