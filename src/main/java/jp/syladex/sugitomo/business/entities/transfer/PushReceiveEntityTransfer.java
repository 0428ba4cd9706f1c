/*
 * Reads the first push-receive setting from the update-push-receive API response, converts it from
 * a string with stringToBoolean, and stores the boolean on a new PushReceiveEntity. The nested
 * setting object must be non-null.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import jp.syladex.sugitomo.business.entities.PushReceiveEntity;
import jp.syladex.sugitomo.business.utility.ApiTypeConversion;
import jp.syladex.sugitomo.data.API.RequestModel.UpdatePushReceiveSettingRequestModel;

public class PushReceiveEntityTransfer {

    public static PushReceiveEntity requestModelToEntity(UpdatePushReceiveSettingRequestModel model) {

        ApiTypeConversion atc = new ApiTypeConversion();

        PushReceiveEntity entity = new PushReceiveEntity();
        entity.setPushReceiveSetting(ApiTypeConversion.stringToBoolean(model.getUpdatePushReceiveSetting().getPushReceiveSetting1()));
        return entity;
    }
}
