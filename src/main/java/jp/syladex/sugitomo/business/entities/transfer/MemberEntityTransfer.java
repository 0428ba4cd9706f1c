/*
 * Builds MemberEntity objects either from a stored MemberRealm row, copying each of its five
 * fields, or from the member API model, which supplies only the member ID and card ID.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.data.API.RequestModel.MemberRequestModel;
import jp.syladex.sugitomo.data.storage.Realm.MemberRealm;

/**
 * 会員情報のEntityを操作する上で必要なRequestModel、Realm等からの変換を担う
 *
 */
public class MemberEntityTransfer {

    public static MemberEntity realmToEntity(MemberRealm match) {
        MemberEntity entity = new MemberEntity();

        entity.setMemberId(match.getMemberId());
        entity.setDigitalMemberCardId(match.getDigitalMemberCardId());
        entity.setPoint(match.getPoint());
        entity.setAccessToken(match.getAccessToken());
        entity.setModifiedDate(match.getModifiedDate());

        return entity;
    }

    /**
     * Point, access token and modified date are set to null here; only realmToEntity fills them.
     */
    public static MemberEntity requestModelToEntity(MemberRequestModel.MemberModel requestModel) {
        MemberEntity entity = new MemberEntity();

        entity.setMemberId(requestModel.getMemberId());
        // The API's member card ID becomes the entity's digital member card ID.
        entity.setDigitalMemberCardId(requestModel.getMemberCardId());
        entity.setPoint(null);
        entity.setAccessToken(null);
        entity.setModifiedDate(null);

        return entity;
    }
}
