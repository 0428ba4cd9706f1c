/*
 * Runs the boot-time sequence on a background thread: it sends the tanking data, then fetches the
 * contents info, and hands the final ResultCodeEnum to a listener on the UI thread. When either
 * call returns AH01_02_0002, the task fetches an access token once and retries that same call
 * once; any other non-success result ends the sequence early. onPreExecute sets the boot-running
 * flag in TemporaryStorage and onPostExecute clears it, so the flag brackets the whole run.
 */
package jp.syladex.sugitomo.business.task;

import android.os.AsyncTask;

import jp.syladex.sugitomo.business.usecases.ContentsInfoUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.TankingUseCase;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.TemporaryStorage;

public class AppStartTask extends AsyncTask<Integer, Integer, ResultCodeEnum> {

    private AppStartTaskListener mAppStartTaskListener;

    public AppStartTask(AppStartTaskListener listener) {
        mAppStartTaskListener = listener;
    }

    @Override
    protected void onPreExecute() {
        TemporaryStorage.getInstance().setIsRunningBootProcess(true);
    }

    @Override
    protected ResultCodeEnum doInBackground(Integer... integers) {
        // タンキング送信
        MemberUseCase muc = new MemberUseCase();
        ContentsInfoUseCase ciuc = new ContentsInfoUseCase();
        TankingUseCase tuc = new TankingUseCase();
        ResultCodeEnum rce = tuc.callSendTankingInSync();
        // Only AH01_02_0002 triggers the token refresh and the single retry; if the retry returns
        // AH01_02_0002 again, it falls to the check below and is returned.
        if (rce == ResultCodeEnum.AH01_02_0002) {
            // アクセストークン取得
            rce = muc.callGetAccessTokenApiInSync();
            if (rce != ResultCodeEnum.SUCCESS) {
                return rce;
            }
            // 失敗したタンキング送信API再実行
            rce = tuc.callSendTankingInSync();
        }
        if (rce != ResultCodeEnum.SUCCESS) {
            return rce;
        }

        // コンテンツ情報取得
        rce = ciuc.callViewContentsApiInSync(ContentsInfoUseCase.deviceChangeEnum.normal);
        if (rce == ResultCodeEnum.AH01_02_0002) {
            // アクセストークン取得
            rce = muc.callGetAccessTokenApiInSync();
            if (rce != ResultCodeEnum.SUCCESS) {
                return rce;
            }
            // 失敗したコンテンツ情報取得API再実行
            rce = ciuc.callViewContentsApiInSync(ContentsInfoUseCase.deviceChangeEnum.normal);
        }
        return rce;
    }

    @Override
    protected void onPostExecute(ResultCodeEnum resultCode) {
        TemporaryStorage.getInstance().setIsRunningBootProcess(false);
        // The listener is called without a null check, so the constructor needs a non-null
        // listener.
        mAppStartTaskListener.onCallBack(resultCode);
    }

    public interface AppStartTaskListener {
        void onCallBack(ResultCodeEnum resultCode);
    }
}
