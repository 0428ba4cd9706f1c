/*
 * Holds one named string value tied to a TankingId, copied from a TankingValueEntity or set field
 * by field. The parameter kind is kept as the integer returned by the entity's getValue().
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.RealmObject;

import jp.syladex.sugitomo.business.entities.TankingValueEntity;

/**
 * No field is a primary key, so any number of rows may share a TankingId, and lookups must query
 * by that field.
 */
public class TankingValueRealm extends RealmObject {
    private String TankingId;
    private Integer ParameterKbn;
    private String Name;
    private String Value;

    public TankingValueRealm() {
    }

    public TankingValueRealm(TankingValueEntity entity) {
        setTankingId(entity.getTankingId());
        setParameterKbn(entity.getParameterKbn().getValue());
        setName(entity.getName());
        setValue(entity.getValue());
    }

    public String getTankingId() {
        return TankingId;
    }

    public void setTankingId(String tankingId) {
        TankingId = tankingId;
    }

    public Integer getParameterKbn() {
        return ParameterKbn;
    }

    public void setParameterKbn(Integer parameterKbn) {
        ParameterKbn = parameterKbn;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
