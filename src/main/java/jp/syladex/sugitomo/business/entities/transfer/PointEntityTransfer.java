/*
 * Copies the current point and the total point from the point API model into a new PointEntity; no
 * other fields are set.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import jp.syladex.sugitomo.business.entities.PointEntity;
import jp.syladex.sugitomo.data.API.RequestModel.ViewNecPointRequestModel;

public class PointEntityTransfer {

    /**
     *
     * @param pointModel ポイント情報
     * @return ポイント情報のEntity
     */
    public static PointEntity requestModelToEntity(ViewNecPointRequestModel.PointModel pointModel) {
        PointEntity pointEntity = new PointEntity();

        pointEntity.setPoint(pointModel.getPoint());
        pointEntity.setTotalPoint(pointModel.getTotalPoint());

        return pointEntity;
    }
}
