package jp.syladex.sugitomo.business.usecases;

import io.realm.Realm;

import java.util.Date;
import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.DeviceEntity;
import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.entities.transfer.DeviceEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.RegistEntryMemberTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.Realm.DeviceRealm;
import jp.syladex.sugitomo.data.storage.Realm.MemberRealm;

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
        MemberRealm memberRealm = realm.where(MemberRealm.class).findFirst();
        String accessToken = null;
        if (memberRealm != null) {
            accessToken = memberRealm.getAccessToken();
        }
        realm.close();
        return accessToken;
    }

    public GetAccessTokenTask getTaskGetAccessToken(UseCaseCallbackListener listener) {
        return new GetAccessTokenTask(null, createGetAccessTokenParams(),
                accessToken -> registAccessToken(accessToken), listener);
    }

    public ResultCodeEnum callGetAccessTokenApiInSync() {
        return new GetAccessTokenTask(null, createGetAccessTokenParams(),
                accessToken -> registAccessToken(accessToken), null).callApiInSync();
    }

    /**
     * New member: the member, the device (install UID) and the token of the answer are stored.
     */
    public RegistEntryMemberTask getTaskRegistEntryMember(UseCaseCallbackListener listener) {
        return new RegistEntryMemberTask(null, new HashMap<>(), (member, device, accessToken) -> {
            LogUtil.debugLog("RegistEntryMemberTask_SUCCESS");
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
     * The device token already stored (push registration) is kept; the install UID is replaced.
     */
    private void registMemberAndDevice(MemberEntity memberEntity, DeviceEntity deviceEntity) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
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
