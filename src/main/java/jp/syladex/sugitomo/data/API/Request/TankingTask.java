/*
 * Resends one stored tanking record in the background and reports the final code on the UI thread.
 * The retry path needs the token refresh to succeed first. If the refresh fails, its code is
 * returned and the record is not resent.
 */
package jp.syladex.sugitomo.data.API.Request;

import android.os.AsyncTask;

import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.TankingUseCase;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * 【概要】 タンキング送信タスク
 * 指定IDのタンキングデータ（オフライン時に保存したクーポン利用など）を TankingUseCase で再送する。
 * アクセストークン期限切れ（AH01-02-0002）のときはトークンを発行し直して1回だけ再送する。
 */
public class TankingTask extends AsyncTask<Integer, Integer, ResultCodeEnum> {

    public interface TankingSendListener {
        void onSuccess();
        void onError(ResultCodeEnum resultCode);
    }

    private final String mId;
    private final TankingSendListener mListener;

    public TankingTask(String id, TankingSendListener listener) {
        mId = id;
        mListener = listener;
    }

    @Override
    protected ResultCodeEnum doInBackground(Integer... integers) {
        TankingUseCase tuc = new TankingUseCase();
        ResultCodeEnum rce = tuc.callSendTankingInSync(mId);
        // Only this expiry code triggers a retry, and only once. Any other first result, success
        // or failure, is returned as it is.
        if (rce == ResultCodeEnum.AH01_02_0002) {
            // アクセストークン取得
            rce = new MemberUseCase().callGetAccessTokenApiInSync();
            if (rce != ResultCodeEnum.SUCCESS) {
                return rce;
            }
            // 失敗したタンキング送信を再実行
            rce = tuc.callSendTankingInSync(mId);
        }
        return rce;
    }

    @Override
    protected void onPostExecute(ResultCodeEnum resultCode) {
        // Any code other than SUCCESS, including a failed token refresh, goes to onError.
        if (resultCode == ResultCodeEnum.SUCCESS) {
            mListener.onSuccess();
        } else {
            mListener.onError(resultCode);
        }
    }
}
