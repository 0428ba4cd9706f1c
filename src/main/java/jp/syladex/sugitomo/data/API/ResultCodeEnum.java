/*
 * Maps the result code strings carried in API responses, plus the local "timeout" and
 * "connect_error" codes, to enum constants that each hold a string resource id for an error
 * message. A static map built once at class load lets ofResultCode turn a raw code string into its
 * constant, falling back to NA_CODE for anything not listed. Callers then read the message id
 * directly or call getDialogSetting to get a dialog with that message and an OK button. Apart from
 * the lookup map, which is filled only during class initialization and read afterwards, the code
 * keeps no state.
 */
package jp.syladex.sugitomo.data.API;

import java.util.HashMap;
import java.util.Map;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogListener;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;

/**
 * Each constant pairs an exact, case-sensitive code string with a message resource; the constant
 * name mirrors the code with hyphens turned into underscores, but lookup uses only the string.
 */
public enum ResultCodeEnum {
    /**
     * SUCCESS is built with the one-argument constructor, so its message id is -1 rather than a
     * string resource.
     */
    SUCCESS("0"),
    /**
     * TIMEOUT and CONNECT_ERROR share one message resource, so both show the same text even though
     * ofResultCode still tells them apart by their different code strings.
     */
    TIMEOUT("timeout", R.string.off_line_err_msg),
    CONNECT_ERROR("connect_error", R.string.off_line_err_msg),
    /**
     * Renaming a constant does not affect lookup, but changing its code string does, because
     * codeMap is keyed by the string given here.
     */
    SV01_01_0001("SV01-01-0001", R.string.SV01_01_0001),
    SV01_01_0002("SV01-01-0002", R.string.SV01_01_0002),
    SV01_02_0001("SV01-02-0001", R.string.SV01_02_0001),
    AH01_01_0001("AH01-01-0001", R.string.AH01_01_0001),
    AH01_01_0002("AH01-01-0002", R.string.AH01_01_0002),
    AH01_01_0003("AH01-01-0003", R.string.AH01_01_0003),
    AH01_02_0001("AH01-02-0001", R.string.AH01_02_0001),
    AH01_02_0002("AH01-02-0002", R.string.AH01_02_0002),
    AH01_02_0003("AH01-02-0003", R.string.AH01_02_0003),
    AH01_02_0004("AH01-02-0004", R.string.AH01_02_0004),
    AH01_02_0010("AH01-02-0010", R.string.AH01_02_0010),
    MM01_01_0011("MM01-01-0011", R.string.MM01_01_0011),
    MM01_01_0012("MM01-01-0012", R.string.MM01_01_0012),
    MM01_01_0021("MM01-01-0021", R.string.MM01_01_0021),
    MM01_01_0022("MM01-01-0022", R.string.MM01_01_0022),
    MM01_01_0031("MM01-01-0031", R.string.MM01_01_0031),
    MM01_01_0032("MM01-01-0032", R.string.MM01_01_0032),
    MM01_01_0041("MM01-01-0041", R.string.MM01_01_0041),
    MM01_01_0042("MM01-01-0042", R.string.MM01_01_0042),
    MM01_01_0051("MM01-01-0051", R.string.MM01_01_0051),
    MM01_01_0052("MM01-01-0052", R.string.MM01_01_0052),
    MM01_01_0061("MM01-01-0061", R.string.MM01_01_0061),
    MM01_01_0062("MM01-01-0062", R.string.MM01_01_0062),
    MM01_01_0071("MM01-01-0071", R.string.MM01_01_0071),
    MM01_01_0072("MM01-01-0072", R.string.MM01_01_0072),
    MM01_01_0081("MM01-01-0081", R.string.MM01_01_0081),
    MM01_01_0082("MM01-01-0082", R.string.MM01_01_0082),
    MM01_01_0091("MM01-01-0091", R.string.MM01_01_0091),
    MM01_01_0092("MM01-01-0092", R.string.MM01_01_0092),
    MM01_01_0101("MM01-01-0101", R.string.MM01_01_0101),
    MM01_01_0102("MM01-01-0102", R.string.MM01_01_0102),
    MM01_01_0111("MM01-01-0111", R.string.MM01_01_0111),
    MM01_01_0112("MM01-01-0112", R.string.MM01_01_0112),
    MM01_01_0121("MM01-01-0121", R.string.MM01_01_0121),
    MM01_01_0122("MM01-01-0122", R.string.MM01_01_0122),
    MM01_01_0131("MM01-01-0131", R.string.MM01_01_0131),
    MM01_01_0132("MM01-01-0132", R.string.MM01_01_0132),
    MM01_01_0141("MM01-01-0141", R.string.MM01_01_0141),
    MM01_01_0142("MM01-01-0142", R.string.MM01_01_0142),
    MM01_01_0151("MM01-01-0151", R.string.MM01_01_0151),
    MM01_01_0152("MM01-01-0152", R.string.MM01_01_0152),
    MM01_01_0161("MM01-01-0161", R.string.MM01_01_0161),
    MM01_01_0171("MM01-01-0171", R.string.MM01_01_0171),
    MM01_01_0181("MM01-01-0181", R.string.MM01_01_0181),
    MM01_01_0191("MM01-01-0191", R.string.MM01_01_0191),
    MM01_01_0201("MM01-01-0201", R.string.MM01_01_0201),
    MM01_01_0211("MM01-01-0211", R.string.MM01_01_0211),
    MM01_01_0221("MM01-01-0221", R.string.MM01_01_0221),
    MM01_01_0231("MM01-01-0231", R.string.MM01_01_0231),
    MM01_01_0241("MM01-01-0241", R.string.MM01_01_0241),
    MM01_01_0251("MM01-01-0251", R.string.MM01_01_0251),
    MM01_01_0261("MM01-01-0261", R.string.MM01_01_0261),
    MM01_01_0271("MM01-01-0271", R.string.MM01_01_0271),
    MM01_01_0281("MM01-01-0281", R.string.MM01_01_0281),
    MM01_01_0301("MM01-01-0301", R.string.MM01_01_0301),
    MM01_01_0302("MM01-01-0302", R.string.MM01_01_0302),
    MM01_01_0311("MM01-01-0311", R.string.MM01_01_0311),
    MM01_01_0401("MM01-01-0401", R.string.MM01_01_0401),
    MM01_01_0402("MM01-01-0402", R.string.MM01_01_0402),
    MM01_01_0501("MM01-01-0501", R.string.MM01_01_0501),
    MM01_01_0502("MM01-01-0502", R.string.MM01_01_0502),
    MM01_01_0503("MM01-01-0503", R.string.MM01_01_0503),
    MM01_01_0601("MM01-01-0601", R.string.MM01_01_0601),
    MM01_01_0602("MM01-01-0602", R.string.MM01_01_0602),
    MM01_01_0603("MM01-01-0603", R.string.MM01_01_0603),
    MM01_02_0001("MM01-02-0001", R.string.MM01_02_0001),
    MM01_02_0002("MM01-02-0002", R.string.MM01_02_0002),
    MM01_02_0003("MM01-02-0003", R.string.MM01_02_0003),
    MM01_02_0005("MM01-02-0005", R.string.MM01_02_0005),
    MM01_02_0007("MM01-02-0007", R.string.MM01_02_0007),
    MM01_02_0008("MM01-02-0008", R.string.MM01_02_0008),
    MM01_02_0009("MM01-02-0009", R.string.MM01_02_0009),
    MM02_01_0001("MM02-01-0001", R.string.MM02_01_0001),
    MM02_01_0401("MM02-01-0401", R.string.MM02_01_0401),
    MM02_01_0402("MM02-01-0402", R.string.MM02_01_0402),
    MM02_01_0500("MM02-01-0500", R.string.MM02_01_0500),
    MM02_01_0501("MM02-01-0501", R.string.MM02_01_0501),
    MM02_01_0502("MM02-01-0502", R.string.MM02_01_0502),
    MM02_01_0503("MM02-01-0503", R.string.MM02_01_0503),
    MM02_01_0504("MM02-01-0504", R.string.MM02_01_0504),
    MM02_01_0505("MM02-01-0505", R.string.MM02_01_0505),
    MM02_01_0506("MM02-01-0506", R.string.MM02_01_0506),
    MM02_01_0507("MM02-01-0507", R.string.MM02_01_0507),
    MM02_01_0508("MM02-01-0508", R.string.MM02_01_0508),
    MM02_01_0509("MM02-01-0509", R.string.MM02_01_0509),
    MM02_01_0510("MM02-01-0510", R.string.MM02_01_0510),
    MM02_01_0511("MM02-01-0511", R.string.MM02_01_0511),
    MM02_01_0512("MM02-01-0512", R.string.MM02_01_0512),
    MM02_01_0513("MM02-01-0513", R.string.MM02_01_0513),
    MM02_01_0514("MM02-01-0514", R.string.MM02_01_0514),
    MM02_01_0900("MM02-01-0900", R.string.MM02_01_0900),
    SC01_01_0001("SC01-01-0001", R.string.SC01_01_0001),
    SC02_01_0001("SC02-01-0001", R.string.SC02_01_0001),
    SC02_01_0002("SC02-01-0002", R.string.SC02_01_0002),
    SC02_01_0003("SC02-01-0003", R.string.SC02_01_0003),
    PH01_01_0011("PH01-01-0011", R.string.PH01_01_0011),
    PH01_01_0012("PH01-01-0012", R.string.PH01_01_0012),
    PH01_01_0013("PH01-01-0013", R.string.PH01_01_0013),
    PH01_01_0014("PH01-01-0014", R.string.PH01_01_0014),
    PH01_02_0001("PH01-02-0001", R.string.PH01_02_0001),
    CP01_01_0011("CP01-01-0011", R.string.CP01_01_0011),
    CP01_01_0012("CP01-01-0012", R.string.CP01_01_0012),
    CP01_01_0013("CP01-01-0013", R.string.CP01_01_0013),
    CP01_01_0014("CP01-01-0014", R.string.CP01_01_0014),
    CP01_01_0015("CP01-01-0015", R.string.CP01_01_0015),
    CP01_01_0016("CP01-01-0016", R.string.CP01_01_0016),
    CP01_01_0017("CP01-01-0017", R.string.CP01_01_0017),
    CP01_01_0018("CP01-01-0018", R.string.CP01_01_0018),
    CP01_02_0001("CP01-02-0001", R.string.CP01_02_0001),
    CP01_02_0002("CP01-02-0002", R.string.CP01_02_0002),
    CP01_02_0003("CP01-02-0003", R.string.CP01_02_0003),
    CP01_02_0004("CP01-02-0004", R.string.CP01_02_0004),
    CP01_02_0005("CP01-02-0005", R.string.CP01_02_0005),
    CP01_02_0006("CP01-02-0006", R.string.CP01_02_0006),
    CP01_02_0007("CP01-02-0007", R.string.CP01_02_0007),
    CP01_02_0008("CP01-02-0008", R.string.CP01_02_0008),
    CP01_02_0009("CP01-02-0009", R.string.CP01_02_0009),
    CP01_02_0010("CP01-02-0010", R.string.CP01_02_0010),
    CP01_02_0011("CP01-02-0011", R.string.CP01_02_0011),
    CP01_02_0012("CP01-02-0012", R.string.CP01_02_0012),
    CP01_02_0013("CP01-02-0013", R.string.CP01_02_0013),
    SP01_01_0001("SP01-01-0001", R.string.SP01_01_0001),
    SP01_01_0011("SP01-01-0011", R.string.SP01_01_0011),
    SP01_01_0012("SP01-01-0012", R.string.SP01_01_0012),
    SP01_01_0013("SP01-01-0013", R.string.SP01_01_0013),
    SP01_01_0014("SP01-01-0014", R.string.SP01_01_0014),
    SP01_01_0015("SP01-01-0015", R.string.SP01_01_0015),
    SP01_01_0016("SP01-01-0016", R.string.SP01_01_0016),
    SP01_01_0017("SP01-01-0017", R.string.SP01_01_0017),
    SP01_01_0018("SP01-01-0018", R.string.SP01_01_0018),
    NW01_01_0001("NW01-01-0001", R.string.NW01_01_0001),
    NW01_02_0001("NW01-02-0001", R.string.NW01_02_0001),
    NW01_02_0002("NW01-02-0002", R.string.NW01_02_0002),
    SE01_01_0001("SE01-01-0001", R.string.SE01_01_0001),
    SE01_01_0002("SE01-01-0002", R.string.SE01_01_0002),
    AE01_01_0003("AE01-01-0003", R.string.AE01_01_0003),
    MP01_01_0001("MP01-01-0001", R.string.MP01_01_0001),
    MP01_01_0002("MP01-01-0002", R.string.MP01_01_0002),
    MP01_01_0003("MP01-01-0003", R.string.MP01_01_0003),
    MP01_01_0004("MP01-01-0004", R.string.MP01_01_0004),
    MP01_01_0005("MP01-01-0005", R.string.MP01_01_0005),
    MP01_01_0006("MP01-01-0006", R.string.MP01_01_0006),
    MP01_01_0007("MP01-01-0007", R.string.MP01_01_0007),
    ER99_01_0001("ER99-01-0001", R.string.ER99_01_0001),
    ER99_01_0002("ER99-01-0002", R.string.ER99_01_0002),
    PT01_01_0001("PT01-01-0001", R.string.PT01_01_0001),
    PT01_01_0002("PT01-01-0002", R.string.PT01_01_0002),
    PT01_01_0003("PT01-01-0003", R.string.PT01_01_0003),
    PT01_01_0004("PT01-01-0004", R.string.PT01_01_0004),
    PT01_01_0005("PT01-01-0005", R.string.PT01_01_0005),
    PT01_01_0006("PT01-01-0006", R.string.PT01_01_0006),
    PT01_01_0007("PT01-01-0007", R.string.PT01_01_0007),
    PT01_01_0008("PT01-01-0008", R.string.PT01_01_0008),
    PT01_01_0009("PT01-01-0009", R.string.PT01_01_0009),
    PT01_01_0010("PT01-01-0010", R.string.PT01_01_0010),
    PT01_01_0011("PT01-01-0011", R.string.PT01_01_0011),
    PT01_01_0012("PT01-01-0012", R.string.PT01_01_0012),
    PT01_02_0001("PT01-02-0001", R.string.PT01_02_0001),
    PT01_02_0002("PT01-02-0002", R.string.PT01_02_0002),
    PT01_02_0003("PT01-02-0003", R.string.PT01_02_0003),
    PT01_02_0004("PT01-02-0004", R.string.PT01_02_0004),
    PT01_02_0005("PT01-02-0005", R.string.PT01_02_0005),
    PT01_02_0006("PT01-02-0006", R.string.PT01_02_0006),
    PT01_02_0007("PT01-02-0007", R.string.PT01_02_0007),
    PT01_02_0008("PT01-02-0008", R.string.PT01_02_0008),
    PT01_02_0009("PT01-02-0009", R.string.PT01_02_0009),
    PT01_02_0010("PT01-02-0010", R.string.PT01_02_0010),
    PT01_02_0011("PT01-02-0011", R.string.PT01_02_0011),
    OP01_01_0001("OP01-01-0001", R.string.OP01_01_0001),
    OP01_01_0002("OP01-01-0002", R.string.OP01_01_0002),
    OP01_01_0003("OP01-01-0003", R.string.OP01_01_0003),
    OP01_01_0004("OP01-01-0004", R.string.OP01_01_0004),
    OP01_01_0005("OP01-01-0005", R.string.OP01_01_0005),
    OP01_01_0006("OP01-01-0006", R.string.OP01_01_0006),
    OP01_01_0007("OP01-01-0007", R.string.OP01_01_0007),
    OP01_01_0008("OP01-01-0008", R.string.OP01_01_0008),
    /**
     * NA_CODE is the fallback ofResultCode returns for any unlisted string; its own code "naCode"
     * is also in the map and resolves to it directly.
     */
    NA_CODE("naCode", R.string.naCode);

    /**
     * The code string this constant is registered under in codeMap; it is set once in a
     * constructor and never reassigned.
     */
    private String mResultCode;
    /**
     * Android string resource id for the message, or -1 when the constant was built without one.
     */
    private int mErrorMsgId;
    /**
     * Raw Map from code string to constant, so values come back as Object and ofResultCode casts
     * them; it is written only in the static block below.
     */
    private static final Map codeMap;

    static {
        // Java runs an enum's static initializer after every constant has been constructed, so
        // values() already returns the full list here and each getResultCode() is set.
        codeMap = new HashMap();
        ResultCodeEnum [] rces = ResultCodeEnum.values();
        // Each constant is put under its code string; a duplicate string would make put replace
        // the earlier constant, leaving it unreachable through ofResultCode, so each code must
        // stay unique.
        for (ResultCodeEnum rce : rces) {
            codeMap.put(rce.getResultCode(), rce);
        }
    }

    /**
     * Used only by SUCCESS here; -1 marks "no message" so the field always holds a value.
     */
    private ResultCodeEnum(String resultCode) {
        mResultCode = resultCode;
        mErrorMsgId = -1;
    }

    /**
     * Used by every constant that has a message; the id is stored as given, with no check that it
     * names a real resource.
     */
    private ResultCodeEnum(String resultCode, int errorMsgId) {
        mResultCode = resultCode;
        mErrorMsgId = errorMsgId;
    }

    public String getResultCode() {
        return mResultCode;
    }

    /**
     * Returns -1 for SUCCESS and a string resource id for every other constant.
     */
    public int getErrorMsgId() {
        return mErrorMsgId;
    }

    /**
     * Builds a new DialogSetting on each call from this constant's message id, the shared OK
     * button label and the caller's listener; for SUCCESS the id passed is -1.
     */
    public DialogSetting getDialogSetting(DialogListener dialogListener) {
        return new DialogSetting(mErrorMsgId, R.string.ok_btn, dialogListener);
    }

    /**
     * Resolves a raw code string by exact match: "SV01-01-0001" gives SV01_01_0001, "timeout"
     * gives TIMEOUT, while "TIMEOUT" or any unlisted string gives NA_CODE because keys are
     * case-sensitive.
     */
    public static ResultCodeEnum ofResultCode(String resultCode) {
        // containsKey is checked before get so an absent code falls through to NA_CODE instead of
        // a null; a null argument is not a key in this HashMap, so it also falls through to
        // NA_CODE.
        if (codeMap.containsKey(resultCode)) {
            // The cast cannot fail, since the static block puts only ResultCodeEnum values into
            // the map.
            return (ResultCodeEnum)codeMap.get(resultCode);
        }
        // Reached for any unlisted or null code, so callers always get a constant and can call
        // getDialogSetting without a null check.
        return NA_CODE;
    }
}
