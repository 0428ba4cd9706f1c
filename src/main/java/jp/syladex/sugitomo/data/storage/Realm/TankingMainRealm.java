/*
 * Stores one record as a Realm row keyed by TankingId, built either from a TankingMainEntity or
 * through its setters. The type and end flag arrive on the entity as wrapper objects and are
 * reduced to their integer values. Readers therefore get plain numbers back and must map them to
 * meaning themselves.
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import jp.syladex.sugitomo.business.entities.TankingMainEntity;

public class TankingMainRealm extends RealmObject {
    /**
     * This key is unique, so saving another row with the same TankingId cannot add a second copy.
     */
    @PrimaryKey
    private String TankingId;
    private Integer DataType;
    private String Id;
    private Date ApiCallDate;
    private String WebapiUrl;
    private Integer EndFlg;

    public TankingMainRealm() {
    }

    public TankingMainRealm(TankingMainEntity entity) {
        setTankingId(entity.getTankingId());
        // getValue() is called on the entity's type and end flag objects, so both must be non-null
        // or the constructor throws.
        setDataType(entity.getDataType().getValue());
        setId(entity.getId());
        setApiCallDate(entity.getApiCallDate());
        setWebapiUrl(entity.getWebapiUrl());
        setEndFlg(entity.getEndFlg().getValue());
    }

    public String getTankingId() {
        return TankingId;
    }

    public void setTankingId(String tankingId) {
        TankingId = tankingId;
    }

    public Integer getDataType() {
        return DataType;
    }

    public void setDataType(Integer dataType) {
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

    public Integer getEndFlg() {
        return EndFlg;
    }

    public void setEndFlg(Integer endFlg) {
        EndFlg = endFlg;
    }
}
