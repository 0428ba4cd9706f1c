/*
 * Holds one stored request record: an id, a data type, a web API URL, a call date, an end flag,
 * and two lists of TankingValueEntity name/value pairs, kept apart as header and params. The
 * nested enums map the int codes for the data type and the end flag to constants and back.
 */
package jp.syladex.sugitomo.business.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TankingMainEntity {
    private String TankingId = "";
    /**
     * A new record reads as Coupon and, through EndFlg, as NotEnd until these are set.
     */
    private DataTypeEnum DataType = DataTypeEnum.Coupon;
    private String Id = "";
    private Date ApiCallDate = null;
    private String WebapiUrl = "";
    private EndFlgEnum EndFlg = EndFlgEnum.NotEnd;

    /**
     * Both lists start empty, not null. Their getters return the held list objects, so a caller
     * that adds entries changes this entity directly.
     */
    private List<TankingValueEntity> requestHeader = new ArrayList<TankingValueEntity>();
    private List<TankingValueEntity> requestParams = new ArrayList<TankingValueEntity>();


    public String getTankingId() {
        return TankingId;
    }

    public void setTankingId(String tankingId) {
        TankingId = tankingId;
    }

    public DataTypeEnum getDataType() {
        return DataType;
    }

    public void setDataType(DataTypeEnum dataType) {
        DataType = dataType;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public Date getApiCallDate() {
        return ApiCallDate;
    }

    public void setApiCallDate(Date apiCallDate) {
        ApiCallDate = apiCallDate;
    }

    public String getWebapiUrl() {
        return WebapiUrl;
    }

    public void setWebapiUrl(String webapiUrl) {
        WebapiUrl = webapiUrl;
    }

    public EndFlgEnum getEndFlg() {
        return EndFlg;
    }

    public void setEndFlg(EndFlgEnum endFlg) {
        EndFlg = endFlg;
    }

    public List<TankingValueEntity> getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(List<TankingValueEntity> requestHeader) {
        this.requestHeader = requestHeader;
    }

    public List<TankingValueEntity> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(List<TankingValueEntity> requestParams) {
        this.requestParams = requestParams;
    }

    public static enum EndFlgEnum {
        NotEnd(0),
        End(1);

        int id;
        EndFlgEnum(int val){id = val;}

        public int getValue() {
            return id;
        }
        /**
         * Only 0 gives NotEnd. Every other int, such as 1, 5 or -1, gives End, so an unknown code
         * reads as ended.
         */
        public static EndFlgEnum ofValue(int value) {
            EndFlgEnum result;
            if (value == NotEnd.getValue()) {
                result = NotEnd;
            } else {
                result = End;
            }
            return result;
        }
    }

    public static enum DataTypeEnum {
        Coupon(1),
        Push(2);

        int id;
        DataTypeEnum(int val){id = val;}

        public int getValue() {
            return id;
        }
        /**
         * Only 1 gives Coupon. Every other int, such as 2 or 0, gives Push.
         */
        public static DataTypeEnum ofValue(int value) {
            DataTypeEnum result;
            if (value == Coupon.getValue()) {
                result = Coupon;
            } else {
                result = Push;
            }
            return result;
        }
    }
}
