/*
 * Keeps one member row (access token, member and card IDs, point) in MemberRealm and one device
 * row (install UID and other device data) in DeviceRealm. It also builds the member API tasks
 * whose success handlers write into those rows. Other use cases call getAccessToken when they
 * build tasks. The token comes from token issue (using the stored or a given install UID) or from
 * new registration, and registAccessToken creates a member holding only the token when none
 * exists. Point refresh uses a last-fetch date in TemporaryStorage: the point call sets it, a
 * changed card ID clears it, and isNeedCallUpdatePointApi reads it. Every read takes the first row
 * with no filter.
 */
package jp.syladex.sugitomo.business.usecases;

import io.realm.Realm;

import java.util.Date;
import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.DeviceEntity;
import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.entities.transfer.DeviceEntityTransfer;
import jp.syladex.sugitomo.business.entities.transfer.MemberEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerSmartCampaignAccessToken;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.MemberTask;
import jp.syladex.sugitomo.data.API.Request.RegistEntryMemberTask;
import jp.syladex.sugitomo.data.API.Request.SmartCampaignAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.ViewNecPointTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.Realm.DeviceRealm;
import jp.syladex.sugitomo.data.storage.Realm.MemberRealm;
import jp.syladex.sugitomo.data.storage.TemporaryStorage;

/**
 * Member, device and access token use cases over MemberRealm / DeviceRealm and the member API
 * tasks. Each method opens its own default Realm instance and closes it before returning.
 */
public class MemberUseCase {

    /**
     * The stored access token (decrypted), or null before a member or token is stored.
     */
    public String getAccessToken() {
        Realm realm = Realm.getDefaultInstance();
        // findFirst with no condition, so the first member row is used.
        MemberRealm memberRealm = realm.where(MemberRealm.class).findFirst();
        String accessToken = null;
        if (memberRealm != null) {
            accessToken = memberRealm.getAccessToken();
        }
        realm.close();
        return accessToken;
    }

    public GetAccessTokenTask getTaskGetAccessToken(UseCaseCallbackListener listener) {
        // No token is sent because this call is what issues one. The install UID is read from the
        // device row when the task is built.
        return new GetAccessTokenTask(null, createGetAccessTokenParams(),
                accessToken -> registAccessToken(accessToken), listener);
    }

    public ResultCodeEnum callGetAccessTokenApiInSync() {
        // Same request and success handler as the listener version, with no listener; the result
        // code is returned to the caller.
        return new GetAccessTokenTask(null, createGetAccessTokenParams(),
                accessToken -> registAccessToken(accessToken), null).callApiInSync();
    }

    /**
     * 【概要】 ファイルに残っていたインストールUIDでアクセストークンを発行する（再インストール・旧アプリからの移行）
     * 成功時はトークンとともにそのインストールUIDを端末情報として保存する。
     */
    public GetAccessTokenTask getTaskGetAccessToken(String installUid, UseCaseCallbackListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("installUid", installUid);
        // On success, the installUid passed in here is stored with the token, not a value from the
        // answer.
        return new GetAccessTokenTask(null, params,
                accessToken -> registInstallUidAndAccessToken(installUid, accessToken), listener);
    }

    /**
     * 【概要】 会員情報を取得する。未登録の場合はnull
     */
    public MemberEntity getMember() {
        Realm realm = Realm.getDefaultInstance();
        MemberRealm memberRealm = realm.where(MemberRealm.class).findFirst();
        MemberEntity memberEntity = null;
        if (memberRealm != null) {
            memberEntity = MemberEntityTransfer.realmToEntity(memberRealm);
        }
        realm.close();
        return memberEntity;
    }

    /**
     * 【概要】 端末情報を取得する。端末が未登録（インストールUIDなし）の場合はnull
     */
    public DeviceEntity getDeviceEntity() {
        Realm realm = Realm.getDefaultInstance();
        DeviceRealm deviceRealm = realm.where(DeviceRealm.class).findFirst();
        DeviceEntity deviceEntity = null;
        if (deviceRealm != null) {
            deviceEntity = DeviceEntityTransfer.realmToEntity(deviceRealm);
        }
        realm.close();
        return deviceEntity;
    }

    /**
     * 【概要】 会員登録（新規登録・引き継ぎ・再インストール）が完了しているか
     */
    public boolean isRegisteredMember() {
        // Registration state lives in preferences, not in Realm, so initAccessTokenAndInstallUid
        // does not change it.
        return PreferenceData.getIsRegisteredMember();
    }

    /**
     * 【概要】 会員情報を登録・更新する（1件のみ保持）
     */
    public void registOrUpdateMemberData(MemberEntity memberEntity) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // On an exception the transaction is cancelled and only logged, so the caller cannot
            // tell that the save failed.
            realm.insertOrUpdate(new MemberRealm(memberEntity));
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_registOrUpdateMemberData");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * 【概要】 再インストールで引き継いだデータ（アクセストークン・インストールUID）を初期化する
     * 会員と端末の情報を消すので、以後 getMember / getDeviceEntity は null を返す。
     */
    public void initAccessTokenAndInstallUid() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // Both tables are cleared in one transaction, so either both are emptied or, on
            // failure, neither is.
            realm.delete(MemberRealm.class);
            realm.delete(DeviceRealm.class);
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_initAccessTokenAndInstallUid");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * 【概要】 会員情報取得APIを同期実行し、会員ID・デジタル会員カードIDを更新する
     */
    public ResultCodeEnum callMemberUpdateApiInSync() {
        // Sends an empty parameter map. The token is read now, when the task is built.
        return new MemberTask(getAccessToken(), new HashMap<>(), member -> updateMemberId(member), null).callApiInSync();
    }

    /**
     * 【概要】 APIで受け取った会員ID・デジタル会員カードIDで保存している会員を更新する（トークン・ポイントは残す）
     */
    void updateMemberId(MemberEntity member) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            MemberRealm memberRealm = realm.where(MemberRealm.class).findFirst();
            boolean cardIdChanged = false;
            if (memberRealm != null) {
                // Compares the IDs with null handled. Stored null and new "X" count as changed,
                // stored "X" and new null count as changed, and both null count as unchanged. With
                // no member row the flag stays false.
                String oldCardId = memberRealm.getDigitalMemberCardId();
                cardIdChanged = oldCardId == null ? member.getDigitalMemberCardId() != null
                        : !oldCardId.equals(member.getDigitalMemberCardId());
                memberRealm.setMemberId(member.getMemberId());
                memberRealm.setDigitalMemberCardId(member.getDigitalMemberCardId());
                // Only the member ID, card ID and modified date change; the token and point in the
                // same row are kept.
                memberRealm.setModifiedDate(new Date());
            }
            realm.commitTransaction();
            // The point date is cleared only after a successful commit, so the next
            // isNeedCallUpdatePointApi returns true and a new card's points are fetched.
            if (cardIdChanged) {
                TemporaryStorage.getInstance().setPointGetLastDate(null);
            }
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_updateMemberId");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * 【概要】 ポイント情報取得APIを同期実行し、会員のポイントと取得日時を保存する
     */
    public ResultCodeEnum callViewNecPointApiInSync() {
        // The success handler writes the point into the existing member row inside its own
        // transaction.
        return new ViewNecPointTask(getAccessToken(), new HashMap<>(), point -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            try {
                MemberRealm memberRealm = realm.where(MemberRealm.class).findFirst();
                if (memberRealm != null) {
                    memberRealm.setPoint(point.getPoint());
                    memberRealm.setModifiedDate(new Date());
                }
                realm.commitTransaction();
                // The date is set after any successful commit, whether or not a member row was
                // updated.
                TemporaryStorage.getInstance().setPointGetLastDate(new Date());
            } catch (Exception e) {
                LogUtil.errorLog(e, "ERROR_callViewNecPointApiInSync");
                realm.cancelTransaction();
            } finally {
                realm.close();
            }
        }, null).callApiInSync();
    }

    /**
     * 【概要】 ポイント情報取得APIを呼ぶ必要があるか
     * まだ取得していない（起動後、またはデジタル会員カードIDが変わって取得日時がクリアされた）か、
     * 前回の取得が今日より前の日付の場合に true。
     */
    public boolean isNeedCallUpdatePointApi() {
        Date lastDate = TemporaryStorage.getInstance().getPointGetLastDate();
        if (lastDate == null) {
            return true;
        }
        // Compares the last date and the current date as strings in the transactionDate format.
        // The result depends only on the fields that format includes, and any difference gives
        // true.
        return !DateUtil.dateToString(lastDate, DateUtil.dateFormatEnum.transactionDate)
                .equals(DateUtil.dateToString(DateUtil.dateFormatEnum.transactionDate));
    }

    /**
     * 【概要】 スマートキャンペーン用アクセストークン取得
     * デジタル会員カードIDが無い会員は呼び出し元が固定のIDを渡す。
     */
    public SmartCampaignAccessTokenTask getSmartCampaignAccessToken(String digitalMemberCardId, UseCaseCallBackListenerSmartCampaignAccessToken listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("digitalMemberCardId", digitalMemberCardId);
        // The success handler only logs; this use case stores nothing from the answer.
        return new SmartCampaignAccessTokenTask(getAccessToken(), params,
                accessToken -> LogUtil.debugLog("SmartCampaignAccessTokenTask_SUCCESS"), listener);
    }

    /**
     * New member: the member, the device (install UID) and the token of the answer are stored.
     */
    public RegistEntryMemberTask getTaskRegistEntryMember(UseCaseCallbackListener listener) {
        // No token is sent because registration issues one, and the parameter map is empty.
        return new RegistEntryMemberTask(null, new HashMap<>(), (member, device, accessToken) -> {
            LogUtil.debugLog("RegistEntryMemberTask_SUCCESS");
            // The token from the answer is put on the member entity, so one write stores the
            // member and the token together.
            member.setAccessToken(accessToken);
            member.setModifiedDate(new Date());
            registMemberAndDevice(member, device);
        }, listener);
    }

    private HashMap<String, String> createGetAccessTokenParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("installUid", getInstallUid());
        return params;
    }

    private String getInstallUid() {
        Realm realm = Realm.getDefaultInstance();
        DeviceRealm deviceRealm = realm.where(DeviceRealm.class).findFirst();
        // Falls back to an empty string rather than null when no device row or install UID exists,
        // so the parameter map never holds null.
        String installUid = "";
        if (deviceRealm != null && deviceRealm.getInstallUid() != null) {
            installUid = deviceRealm.getInstallUid();
        }
        realm.close();
        return installUid;
    }

    private void registAccessToken(String accessToken) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            MemberRealm memberRealm = realm.where(MemberRealm.class).findFirst();
            // An existing member only has its token replaced, and its other fields are kept.
            // Otherwise a new member holding just the token is inserted.
            if (memberRealm != null) {
                memberRealm.setAccessToken(accessToken);
            } else {
                MemberEntity memberEntity = new MemberEntity();
                memberEntity.setAccessToken(accessToken);
                realm.insertOrUpdate(new MemberRealm(memberEntity));
            }
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_registAccessToken");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * 【概要】 インストールUIDとアクセストークンを保存する（再インストール・機種変更）
     * 会員が未保存なら空の会員を作る。端末のプッシュ用トークンは残す。
     */
    void registInstallUidAndAccessToken(String installUid, String accessToken) {
        // The token is saved in its own transaction first, so a later failure writing the device
        // does not undo the token.
        registAccessToken(accessToken);
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.setInstallUid(installUid);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            DeviceRealm deviceRealm = realm.where(DeviceRealm.class).findFirst();
            // An existing device row only has its install UID changed, so its other fields are
            // kept. A new row is inserted only when none exists.
            if (deviceRealm != null) {
                deviceRealm.setInstallUid(installUid);
            } else {
                realm.insertOrUpdate(DeviceEntityTransfer.entityToRealm(deviceEntity));
            }
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_registInstallUidAndAccessToken");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * The device token already stored (push registration) is kept; the install UID is replaced.
     */
    private void registMemberAndDevice(MemberEntity memberEntity, DeviceEntity deviceEntity) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // The member is written as a whole from the answer, while the device row is updated in
            // place. Both writes share one transaction.
            realm.insertOrUpdate(new MemberRealm(memberEntity));
            DeviceRealm deviceRealm = realm.where(DeviceRealm.class).findFirst();
            if (deviceRealm != null) {
                deviceRealm.setInstallUid(deviceEntity.getInstallUid());
            } else {
                realm.insertOrUpdate(DeviceEntityTransfer.entityToRealm(deviceEntity));
            }
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_registMemberAndDevice");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }
}
