package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 【概要】 リザルト (Result)
 * The "result" object of every API response. The first code of codeList decides the outcome
 * ("0" is success, see ResultCodeEnum.ofResultCode). processingDate is the server time of the
 * request, "yyyy/MM/dd HH:mm:ss", which list APIs take back as their next "since".
 */
public class ResultRequestModel {

    // 結果コードリスト
    @SerializedName("codeList")
    private ArrayList<String> codeList = new ArrayList<String>();

    // 処理日時
    @SerializedName("processingDate")
    private String processingDate = "";

    public ArrayList<String> getCodeList() {
        return codeList;
    }

    public String getProcessingDate() {
        return processingDate;
    }
}
