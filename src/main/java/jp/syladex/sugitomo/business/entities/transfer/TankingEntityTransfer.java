/*
 * Rebuilds a TankingMainEntity from a stored main record and its stored value rows. Main fields
 * are copied, and the stored data type and end flag are turned into enums through ofValue. The
 * private overload converts each value row, and the row is then sorted by its parameter kind into
 * a header list or a params list, which are then set on the entity.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.business.entities.TankingMainEntity;
import jp.syladex.sugitomo.business.entities.TankingValueEntity;
import jp.syladex.sugitomo.data.storage.Realm.TankingMainRealm;
import jp.syladex.sugitomo.data.storage.Realm.TankingValueRealm;

public class TankingEntityTransfer {
    /**
     * realmToEntity : Realm → Entity
     * @param tankingMainRealm : メインRealm
     * @param tankingValueRealmList : 値Realmリスト(headerとparamsに振り分け)
     * @return : Entity
     */

    public static TankingMainEntity realmToEntity(TankingMainRealm tankingMainRealm, List<TankingValueRealm> tankingValueRealmList) {
        // インスタンス生成
        TankingMainEntity tankingMainEntity = new TankingMainEntity();
        // Realmデータコピー
        tankingMainEntity.setTankingId(tankingMainRealm.getTankingId());
        // The data type and end flag become enums through ofValue, so what the entity holds
        // depends on which stored values those enums define.
        tankingMainEntity.setDataType(TankingMainEntity.DataTypeEnum.ofValue(tankingMainRealm.getDataType()));
        tankingMainEntity.setId(tankingMainRealm.getId());
        tankingMainEntity.setApiCallDate(tankingMainRealm.getApiCallDate());
        tankingMainEntity.setWebapiUrl(tankingMainRealm.getWebapiUrl());
        tankingMainEntity.setEndFlg(TankingMainEntity.EndFlgEnum.ofValue(tankingMainRealm.getEndFlg()));
        // Realmデータ変換
        //区分別にリストモ生成
        List<TankingValueEntity> headerEntityList = new ArrayList<>();
        List<TankingValueEntity> paramsEntityList = new ArrayList<>();
        TankingValueEntity valueEntity;
        // Nothing checks that a row's tankingId matches the main record's, so the caller decides
        // which rows belong here. An empty list leaves both lists empty.
        for (TankingValueRealm valueRealm : tankingValueRealmList) {
            //realmのデータを移送
            valueEntity = realmToEntity(valueRealm);
            //区分分けしてリスト追加
            if (valueEntity.getParameterKbn() == TankingValueEntity.ParameterKbnEnum.header) {
                // Rows keep their input order within each list. A row whose kind is neither header
                // nor params goes into neither list and is dropped.
                headerEntityList.add(valueEntity);
            } else if (valueEntity.getParameterKbn() == TankingValueEntity.ParameterKbnEnum.params) {
                paramsEntityList.add(valueEntity);
            }
        }
        //リストセット
        tankingMainEntity.setRequestHeader(headerEntityList);
        // Both lists are set even when empty, so the entity's header and params always end up as
        // the two lists built here.
        tankingMainEntity.setRequestParams(paramsEntityList);

        //１件を返す
        return tankingMainEntity;
    }

    /**
     * realmToEntity : Realm → Entity
     * @param tankingValueRealm : 値Realm
     * @return : Entity
     */
    private static TankingValueEntity realmToEntity(TankingValueRealm tankingValueRealm) {
        // インスタンス生成
        TankingValueEntity tankingValueEntity = new TankingValueEntity();
        // Realmデータコピー
        tankingValueEntity.setTankingId(tankingValueRealm.getTankingId());
        // The stored kind is turned into the enum that the caller sorts on, so this mapping
        // decides which list each row lands in.
        tankingValueEntity.setParameterKbn(TankingValueEntity.ParameterKbnEnum.ofValue(tankingValueRealm.getParameterKbn()));
        tankingValueEntity.setName(tankingValueRealm.getName());
        tankingValueEntity.setValue(tankingValueRealm.getValue());
        //１件を返す
        return tankingValueEntity;
    }


}
