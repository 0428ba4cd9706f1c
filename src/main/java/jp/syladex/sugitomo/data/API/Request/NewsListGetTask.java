/*
 * Posts newsList and, on a success code, converts the news models into entities. It passes them,
 * with the processingDate read from the response's result member, to the internal callback. The
 * base class then notifies the listener on the UI thread.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.entities.transfer.NewsEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.NewsRequestModelList;

/**
 * 【概要】 お知らせ一覧取得API (newsList)
 * パラメータ since（前回の処理日時、初回は ""）。その後に変更のあったお知らせと処理日時を内部コールバックに渡す。
 */
public class NewsListGetTask extends ApiTask<NewsRequestModelList> {

    public interface NewsListGetCallback {
        void onSuccess(List<NewsEntity> news, String processingDate);
    }

    private final NewsListGetCallback mCallback;

    public NewsListGetTask(String accessToken, HashMap<String, String> params, NewsListGetCallback callback, UseCaseCallbackListener listener) {
        super("newsList", accessToken, params, NewsRequestModelList.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(NewsRequestModelList model, String processingDate) {
        // The callback runs on the background thread, before the listener is told of the success.
        mCallback.onSuccess(NewsEntityTransfer.requestModelToEntityList(model.getNewsList()), processingDate);
    }
}
