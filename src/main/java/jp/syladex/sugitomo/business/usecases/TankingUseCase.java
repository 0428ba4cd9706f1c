/*
 * Keeps API calls that could not be sent as queued records in Realm and sends them again later. A
 * queued call is one TankingMainRealm row (URL, data type, Id, call date and end flag) plus
 * TankingValueRealm rows for its headers and parameters, all joined by a shared TankingId.
 * storeTank writes these rows together, and deleteTankingDataForId removes them together. The send
 * path loads entries as TankingMainEntity objects, posts each one through HttpClient.postSend, and
 * deletes an entry only after the server reports SUCCESS. Deletion helpers that take a Realm
 * expect the caller to hold a write transaction on it, while the storage and send methods that
 * take no Realm open and close the default instance themselves.
 */
package jp.syladex.sugitomo.business.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.syladex.sugitomo.business.entities.TankingMainEntity;
import jp.syladex.sugitomo.business.entities.TankingValueEntity;
import jp.syladex.sugitomo.business.entities.transfer.TankingEntityTransfer;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.HttpClient;
import jp.syladex.sugitomo.data.API.Request.TankingTask;
import jp.syladex.sugitomo.data.API.RequestModel.TankingRequestModel;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.Realm.TankingMainRealm;
import jp.syladex.sugitomo.data.storage.Realm.TankingValueRealm;

/**
 * The log tag is its only field, so calls share no in-memory state; every method works directly
 * against the default Realm or the Realm passed in.
 */
public class TankingUseCase {
    // - MARK: Method
    public TankingTask getTaskSendCouponTanking(String tankingId, TankingTask.TankingSendListener tankingSendListener) {
        // Builds a new TankingTask from the id and listener on every call; nothing is read from
        // storage or sent here.
        return new TankingTask(tankingId, tankingSendListener);
    }

    public ResultCodeEnum callSendTankingInSync(String tankingId) {
        ResultCodeEnum rce;
        // Loads the entries whose Id equals the argument (for coupon entries this is the coupon
        // id), with no end-flag filter and no ordering. An id with no entries gives an empty list,
        // so the send loop makes no request and returns SUCCESS.
        List<TankingMainEntity> tankingMainEntityList = getTankingDataById(tankingId);
        if (tankingMainEntityList != null) {
            rce = callSendTankingInSync(tankingMainEntityList);
        } else {
            rce = ResultCodeEnum.SUCCESS;
        }
        return rce;
    }

    public ResultCodeEnum callSendTankingInSync() {
        ResultCodeEnum rce;
        // Loads every entry still marked NotEnd, oldest call date first, so queued calls go out in
        // the order they were made.
        List<TankingMainEntity> tankingMainEntityList = getTankDataList();
        if (tankingMainEntityList != null) {
            rce = callSendTankingInSync(tankingMainEntityList);
        } else {
            rce = ResultCodeEnum.SUCCESS;
        }
        return rce;
    }

    public void storeCouponUseTank(String webapiUrl, HashMap<String, String> headers, HashMap<String, String> params) {
        TankingMainEntity tankingMainEntity = new TankingMainEntity();
        // The transactionId parameter becomes the tanking id that links the main row to all its
        // value rows, and couponId becomes the Id that callSendTankingInSync(String) and
        // deleteTankingInfoForCouponId match on.
        tankingMainEntity.setTankingId(params.get("transactionId"));
        tankingMainEntity.setDataType(TankingMainEntity.DataTypeEnum.Coupon);
        tankingMainEntity.setId(params.get("couponId"));
        tankingMainEntity.setApiCallDate(new Date());
        tankingMainEntity.setWebapiUrl(webapiUrl);
        tankingMainEntity.setEndFlg(TankingMainEntity.EndFlgEnum.NotEnd);
        for (HashMap.Entry<String, String> entry : headers.entrySet()) {
            TankingValueEntity tankingValueEntity = new TankingValueEntity();
            tankingValueEntity.setTankingId(params.get("transactionId"));
            tankingValueEntity.setParameterKbn(TankingValueEntity.ParameterKbnEnum.header);
            tankingValueEntity.setName(entry.getKey());
            tankingValueEntity.setValue(entry.getValue());

            tankingMainEntity.getRequestHeader().add(tankingValueEntity);
        }
        for (HashMap.Entry<String, String> entry : params.entrySet()) {
            TankingValueEntity tankingValueEntity = new TankingValueEntity();
            tankingValueEntity.setTankingId(params.get("transactionId"));
            tankingValueEntity.setParameterKbn(TankingValueEntity.ParameterKbnEnum.params);
            tankingValueEntity.setName(entry.getKey());
            // offlineUsed is always stored as "true", whatever value the caller passed, so a
            // replayed call always carries that flag.
            if (entry.getKey().equals("offlineUsed")) {
                tankingValueEntity.setValue("true");
            } else {
                tankingValueEntity.setValue(entry.getValue());
            }

            tankingMainEntity.getRequestHeader().add(tankingValueEntity);
        }

        storeTank(tankingMainEntity);
    }

    public void storePushSettingTank(String webapiUrl, HashMap<String, String> headers, HashMap<String, String> params) {
        TankingMainEntity tankingMainEntity = new TankingMainEntity();
        // Every push entry uses the fixed tanking id "push00001" and an empty Id, so all value
        // rows stored for push settings are keyed to that one id and are deleted together by it.
        tankingMainEntity.setTankingId("push00001");
        tankingMainEntity.setDataType(TankingMainEntity.DataTypeEnum.Push);
        tankingMainEntity.setId("");
        tankingMainEntity.setApiCallDate(new Date());
        tankingMainEntity.setWebapiUrl(webapiUrl);
        tankingMainEntity.setEndFlg(TankingMainEntity.EndFlgEnum.NotEnd);
        for (HashMap.Entry<String, String> entry : headers.entrySet()) {
            TankingValueEntity tankingValueEntity = new TankingValueEntity();
            tankingValueEntity.setTankingId("push00001");
            tankingValueEntity.setParameterKbn(TankingValueEntity.ParameterKbnEnum.header);
            tankingValueEntity.setName(entry.getKey());
            tankingValueEntity.setValue(entry.getValue());

            tankingMainEntity.getRequestHeader().add(tankingValueEntity);
        }
        for (HashMap.Entry<String, String> entry : params.entrySet()) {
            TankingValueEntity tankingValueEntity = new TankingValueEntity();
            tankingValueEntity.setTankingId("push00001");
            tankingValueEntity.setParameterKbn(TankingValueEntity.ParameterKbnEnum.params);
            tankingValueEntity.setName(entry.getKey());
            tankingValueEntity.setValue(entry.getValue());

            tankingMainEntity.getRequestHeader().add(tankingValueEntity);
        }

        storeTank(tankingMainEntity);
    }

    /**
     * Checks every stored main row against every id in idList and keeps only Coupon-type rows
     * whose Id equals one of them. It opens no transaction, so the caller must already be writing
     * on realm. An empty idList, or no match, returns true without deleting anything. Any
     * exception, such as a row with a null Id, makes the result false.
     */
    public boolean deleteTankingInfoForCouponId(List<String> idList, Realm realm) {
        boolean rtn = true;

        List<String> tankingIdList = new ArrayList<>();

        try {
            // クーポンIDを使用し、タンキングデータの内、クーポンデータのタンキングIDを抽出する
            RealmQuery<TankingMainRealm> tankingMainRealmQuery = realm.where(TankingMainRealm.class);
            RealmResults<TankingMainRealm> tankingMainRealm = tankingMainRealmQuery.findAll();

            for (TankingMainRealm tankingMain : tankingMainRealm) {
                for (String couponId : idList) {
                    boolean resIdCompar = tankingMain.getId().equals(couponId);
                    int resTankingCompar = tankingMain.getDataType();
                    // DataType is stored as an int, so it is compared with the enum's numeric
                    // value rather than with the enum itself.
                    boolean resDataType = resTankingCompar == TankingMainEntity.DataTypeEnum.Coupon.getValue();
                    if (resIdCompar && resDataType) {
                        tankingIdList.add(tankingMain.getTankingId());
                    }
                }
            }

            // A duplicate id in idList adds the same tanking id twice; the second delete finds no
            // rows and still returns true.
            for (String tankingId : tankingIdList) {
                rtn = deleteTankingDataForId(tankingId, realm);
            }

        } catch (Exception e) {
            rtn = false;
        }
        return rtn;
    }

    public void deletePushDataTypeTanking() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<TankingMainRealm> result = realm.where(TankingMainRealm.class).equalTo("DataType", TankingMainEntity.DataTypeEnum.Push.getValue()).findAll();

        // All push entries are deleted inside one transaction, so a single failed delete cancels
        // the whole batch and none of them is removed.
        realm.beginTransaction();

        boolean resDelete = true;
        for (TankingMainRealm tankingMainRealm : result) {
            resDelete = deleteTankingDataForId(tankingMainRealm.getTankingId(), realm);
            if (!resDelete) {
                break;
            }
        }
        if (resDelete) {
            realm.commitTransaction();
        } else {
            realm.cancelTransaction();
        }
        realm.close();
    }

    // - MARK: Internal Method
    void storeTank(TankingMainEntity tankingMainEntity) {
        // The main row and all its value rows are committed in one transaction, so they become
        // visible together.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        TankingMainRealm tankingMainRealm = new TankingMainRealm(tankingMainEntity);
        // EndFlg is always written as NotEnd, whatever the entity holds, and that is the value
        // getTankDataList filters on.
        tankingMainRealm.setEndFlg(TankingMainEntity.EndFlgEnum.NotEnd.getValue());
        realm.insertOrUpdate(tankingMainRealm);

        for (TankingValueEntity tankingValueEntity : tankingMainEntity.getRequestHeader()) {
            TankingValueRealm tankingValueRealm = new TankingValueRealm(tankingValueEntity);
            realm.insertOrUpdate(tankingValueRealm);
        }
        for (TankingValueEntity tankingValueEntity : tankingMainEntity.getRequestParams()) {
            TankingValueRealm tankingValueRealm = new TankingValueRealm(tankingValueEntity);
            realm.insertOrUpdate(tankingValueRealm);
        }

        realm.commitTransaction();
        realm.close();
    }

    List<TankingMainEntity> getTankDataList() {
        // Returns an empty list rather than null when nothing is queued.
        List<TankingMainEntity> list = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();
        RealmResults<TankingMainRealm> result = realm.where(TankingMainRealm.class).equalTo("EndFlg", TankingMainEntity.EndFlgEnum.NotEnd.getValue()).findAll();
        result = result.sort("ApiCallDate", Sort.ASCENDING);
        for (TankingMainRealm tankingMainRealm : result) {
            RealmResults<TankingValueRealm> resultTankingValueRealms = realm.where(TankingValueRealm.class).equalTo("TankingId", tankingMainRealm.getTankingId()).findAll();
            // Rows are converted to entities before realm.close, because managed Realm objects can
            // no longer be read once their instance is closed.
            TankingMainEntity tankingMainEntity = TankingEntityTransfer.realmToEntity(tankingMainRealm, resultTankingValueRealms);
            list.add(tankingMainEntity);
        }
        realm.close();

        return list;
    }

    List<TankingMainEntity> getTankingDataById(String id) {
        // Matches on Id, not on TankingId, so several entries that share one coupon id are all
        // returned.
        List<TankingMainEntity> list = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();
        RealmResults<TankingMainRealm> result = realm.where(TankingMainRealm.class)
                .equalTo("Id", id)
                .findAll();
        for (TankingMainRealm tankingMainRealm : result) {
            TankingMainEntity tankingMainEntity = getTankingDataByTankingId(tankingMainRealm.getTankingId());
            list.add(tankingMainEntity);
        }
        realm.close();

        return list;
    }

    TankingMainEntity getTankingDataByTankingId(String tankingId) {
        // Stays null when tankingId is null or no main row carries it; otherwise it is built from
        // the first matching main row and every value row with the same id.
        TankingMainEntity tankingMainEntity = null;

        Realm realm = Realm.getDefaultInstance();
        TankingMainRealm resultTankingMainRealm = realm.where(TankingMainRealm.class).equalTo("TankingId", tankingId).findFirst();
        RealmResults<TankingValueRealm> resultTankingValueRealms = realm.where(TankingValueRealm.class).equalTo("TankingId", tankingId).findAll();
        if (resultTankingMainRealm != null && tankingId != null && resultTankingValueRealms != null) {
            tankingMainEntity = TankingEntityTransfer.realmToEntity(resultTankingMainRealm, resultTankingValueRealms);
        }
        realm.close();

        return tankingMainEntity;
    }

    boolean deleteTankingDataForId(String tankingId, Realm realm) {
        // Removes the main rows first, then the value rows with the same tanking id.
        // deleteAllFromRealm needs an active write transaction, so the caller owns begin, commit
        // and cancel. Any exception, including one raised because no transaction is open, returns
        // false. A tanking id with no rows deletes nothing and returns true.
        boolean rtn = false;
        try {
            RealmQuery<TankingMainRealm> mainRealmQuery  = realm.where(TankingMainRealm.class);
            mainRealmQuery.equalTo("TankingId",tankingId);
            mainRealmQuery.findAll().deleteAllFromRealm();

            RealmQuery<TankingValueRealm> valueRealmQuery = realm.where(TankingValueRealm.class);
            valueRealmQuery.equalTo("TankingId", tankingId);
            valueRealmQuery.findAll().deleteAllFromRealm();
            rtn =  true;

        } catch (Exception e) {
            rtn = false;
        }
        return rtn;
    }

    // - MARK: Private Method
    final private String SCREEN_NAME = "TANKING_USE_CASE";

    /**
     * Sends entries in list order. An HTTP status other than 200 is treated as offline: that entry
     * stays queued and the loop moves to the next one. The first server-reported failure stops the
     * run and returns its code, leaving later entries queued. Unparseable JSON, or an answer with
     * no result code, returns NA_CODE.
     */
    private ResultCodeEnum callSendTankingInSync(List<TankingMainEntity> tankingList) {
        // Never reassigned, so finishing the loop returns SUCCESS, even when every call got a
        // non-200 status or the list is empty.
        ResultCodeEnum resultCode = ResultCodeEnum.SUCCESS;
        
        LogUtil.debugLog(SCREEN_NAME, "-- タンキング送信 開始 --");

        for (TankingMainEntity tanking : tankingList) {
            // URL
            String urlStr = tanking.getWebapiUrl();

            // header info
            String accessToken = null;
            // When the stored headers lack these names, the request goes out with a null token and
            // an empty client id.
            String clientApiId = "";
            for (TankingValueEntity tankingValue : tanking.getRequestHeader()) {
                // The stored token value is never used; a header named accessToken only means the
                // current token from MemberUseCase is sent, so a token refreshed after the call
                // was queued is picked up.
                if (tankingValue.getName().equals("accessToken")) {
                    MemberUseCase memberUseCase = new MemberUseCase();
                    accessToken = memberUseCase.getAccessToken();
                }
                if (tankingValue.getName().equals("clientApiId")) {
                    clientApiId = tankingValue.getValue();
                }
            }

            // params info
            HashMap<String, String> params = new HashMap<String, String>();
            // Duplicate parameter names collapse in the map, and the last one read wins.
            for (TankingValueEntity paramValue :  tanking.getRequestParams()) {
                params.put(paramValue.getName(), paramValue.getValue());
            }

            // 送信
            HttpClient.ResData data = HttpClient.postSend(urlStr, clientApiId, accessToken, params);

            LogUtil.debugLog(SCREEN_NAME, "-- タンキング送信 --");
            LogUtil.debugLog(SCREEN_NAME, "URL: " + urlStr);

            // Every parameter key and value is written to the debug log.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                LogUtil.debugLog(SCREEN_NAME, "Key: " + entry.getKey() + ", Value: " + entry.getValue());
            }
            // 結果確認
            if (data.resCode == HttpURLConnection.HTTP_OK) {
                LogUtil.debugLog(SCREEN_NAME, "-- タンキング 通信成功 --");

                // JSONをクラスに格納
                TankingRequestModel responseModel = null;
                try {
                    Gson gson = new Gson();
                    responseModel = gson.fromJson(data.resData, TankingRequestModel.class);
                }
                catch (JsonSyntaxException e) {
                    LogUtil.errorLog(e, "TankingRequestModel.class");
                    // A syntax error in the body stops the whole run here, before this entry is
                    // deleted, so this entry and every later one stay queued.
                    return ResultCodeEnum.NA_CODE;
                }

                // A 200 response still has to carry at least one result code; otherwise the run
                // stops with NA_CODE and this entry stays queued.
                if (responseModel == null || responseModel.getResult() == null
                        || responseModel.getResult().getCodeList() == null
                        || responseModel.getResult().getCodeList().isEmpty()) {
                    LogUtil.debugLog(SCREEN_NAME, "-- タンキング 結果コードなし --");
                    return ResultCodeEnum.NA_CODE;
                }

                // 結果コード判定
                ResultCodeEnum responseResultCode = ResultCodeEnum.ofResultCode(responseModel.getResult().getCodeList().get(0));
                // Only the first code in the list is checked. For example, with queued entries A,
                // B and C where A gets SUCCESS and B gets a failure code, A is deleted, the run
                // returns B's code, and B and C stay queued.
                if (ResultCodeEnum.SUCCESS.equals(responseResultCode)) {
                    LogUtil.debugLog(SCREEN_NAME, "-- タンキング 成功 --");

                    // 成功：タンキングデータ削除
                    Realm realm = Realm.getDefaultInstance();
                    // Each successful entry is deleted in its own transaction as soon as it
                    // succeeds, so it stays deleted even if a later entry stops the run.
                    realm.beginTransaction();
                    deleteTankingDataForId(tanking.getTankingId(), realm);
                    realm.commitTransaction();
                    realm.close();
                } else {
                    LogUtil.debugLog(SCREEN_NAME, "-- タンキング 失敗 --");
                    // 失敗：処理を終了する
                    return responseResultCode;
                }
            } else {
                // A non-200 status leaves the entry untouched and moves on. For example, if A gets
                // a 500 and B gets 200 with SUCCESS, B is deleted and A waits for the next run.
                LogUtil.debugLog(SCREEN_NAME, "-- タンキング 通信失敗（オフライン） --");
            }
        }
        
        LogUtil.debugLog(SCREEN_NAME, "-- タンキング送信 正常終了 --");

        return resultCode;
    }
}
