/*
 * Moves a device's install UID and device token between DeviceRealm rows and DeviceEntity objects
 * in both directions, and also builds an entity from the change-device API model.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import jp.syladex.sugitomo.business.entities.DeviceEntity;
import jp.syladex.sugitomo.business.utility.ApiTypeConversion;
import jp.syladex.sugitomo.data.API.RequestModel.ChangeDeviceRequestModel;
import jp.syladex.sugitomo.data.storage.Realm.DeviceRealm;

/**
 * デバイス情報のEntityを操作する上で必要なRequestModel、Realm等からの変換を担う
 *
 */
public class DeviceEntityTransfer {


    public static DeviceEntity realmToEntity(DeviceRealm matchRealm) {
        DeviceEntity entity = new DeviceEntity();

        entity.setInstallUid(matchRealm.getInstallUid());
        entity.setDeviceToken(matchRealm.getDeviceToken());

        return entity;
    }

    /**
     * The reverse of realmToEntity: copies the same two fields into a new row object.
     */
    public static DeviceRealm entityToRealm(DeviceEntity entity) {
        DeviceRealm deviceRealm = new DeviceRealm();

        deviceRealm.setInstallUid(entity.getInstallUid());
        deviceRealm.setDeviceToken(entity.getDeviceToken());

        return deviceRealm;
    }


    public static DeviceEntity requestModelToEntity(ChangeDeviceRequestModel.DeviceModel deviceModel) {

        ApiTypeConversion atc = new ApiTypeConversion();

        DeviceEntity entity = new DeviceEntity();

        entity.setInstallUid(deviceModel.getInstallUid());
        // The API model supplies only the install UID, so the device token is set to null
        // explicitly.
        entity.setDeviceToken(null);

        return entity;
    }

}
