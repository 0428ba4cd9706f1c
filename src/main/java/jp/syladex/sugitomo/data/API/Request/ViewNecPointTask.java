/*
 * Reads the member's point balance from the viewNecPoint API, converts the nested point object
 * into a PointEntity and passes it to the callback. The parameters and the listener are handed
 * straight to the superclass constructor.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.PointEntity;
import jp.syladex.sugitomo.business.entities.transfer.PointEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.ViewNecPointRequestModel;

/**
 * 【概要】 ポイント照会API (viewNecPoint)
 * 応答 point（pointSign、totalPoint）を内部コールバックに渡す。
 */
public class ViewNecPointTask extends ApiTask<ViewNecPointRequestModel> {

    public interface ViewNecPointCallback {
        void onSuccess(PointEntity point);
    }

    private final ViewNecPointCallback mCallback;

    public ViewNecPointTask(String accessToken, HashMap<String, String> params, ViewNecPointCallback callback, UseCaseCallbackListener listener) {
        super("viewNecPoint", accessToken, params, ViewNecPointRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(ViewNecPointRequestModel model, String processingDate) {
        // Only the point object is converted, and the processing date is received but not passed
        // on.
        mCallback.onSuccess(PointEntityTransfer.requestModelToEntity(model.getPoint()));
    }
}
