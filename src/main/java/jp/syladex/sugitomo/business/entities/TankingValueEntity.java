/*
 * Holds one name/value pair tied to a TankingId and tagged by ParameterKbnEnum as either a header
 * entry or a params entry. This is the same split that TankingMainEntity keeps as two separate
 * lists.
 */
package jp.syladex.sugitomo.business.entities;

public class TankingValueEntity {
    private String TankingId = "";
    /**
     * A new pair is tagged header until the tag is set.
     */
    private ParameterKbnEnum ParameterKbn = ParameterKbnEnum.header;
    private String Name = "";
    private String Value = "";

    public String getTankingId() {
        return TankingId;
    }

    public void setTankingId(String tankingId) {
        TankingId = tankingId;
    }

    public ParameterKbnEnum getParameterKbn() {
        return ParameterKbn;
    }

    public void setParameterKbn(ParameterKbnEnum parameterKbn) {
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

    public static enum ParameterKbnEnum {
        header(1),
        params(2);

        int id;
        ParameterKbnEnum(int val){id = val;}

        public int getValue() {
            return id;
        }
        /**
         * Only 1 gives header. Every other int, such as 2 or 0, gives params, so an unknown code
         * is read as params.
         */
        public static ParameterKbnEnum ofValue(int value) {
            ParameterKbnEnum result;
            if (value == header.getValue()) {
                result = header;
            } else {
                result = params;
            }
            return result;
        }
    }
}
