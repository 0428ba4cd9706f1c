/*
 * Restores a reinstalled app's session on a background thread by running three steps in order: the
 * contents-info fetch in deviceChange mode, the use-history fetch, and, unless mIsTitaniumUpdate
 * is set, the agreement call for the latest terms. When a step returns AH01_02_0002, the task
 * fetches an access token and retries that step once. Any failure clears the inherited access
 * token and install UID and returns the code. Only full success writes the install UID to a file,
 * and the result then reaches the listener on the UI thread.
 */
package jp.syladex.sugitomo.business.task;

import android.os.AsyncTask;

import jp.syladex.sugitomo.business.entities.TermsAppVersionEntity;
import jp.syladex.sugitomo.business.usecases.ContentsInfoUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.SettingUseCase;
import jp.syladex.sugitomo.business.usecases.TransferUseCase;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

public class ReInstallTask extends AsyncTask<Integer, Integer, ResultCodeEnum> {

    // タイタニウムアップデートフラグ（デフォルトはfalse）
    private boolean mIsTitaniumUpdate = false;
    private ReInstallTaskListener mReInstallTaskListener;

    /**
     * Passing true for isTitaniumUpdate skips the agreement step entirely.
     */
    public ReInstallTask(boolean isTitaniumUpdate, ReInstallTaskListener listener) {
        mIsTitaniumUpdate = isTitaniumUpdate;
        mReInstallTaskListener = listener;
    }

    @Override
    protected ResultCodeEnum doInBackground(Integer... integers) {

        TransferUseCase tuc = new TransferUseCase();
        MemberUseCase muc = new MemberUseCase();
        ContentsInfoUseCase ciuc = new ContentsInfoUseCase();
        SettingUseCase suc = new SettingUseCase();

        // 「コンテンツ情報取得API」実行
        ResultCodeEnum rce = ciuc.callViewContentsApiInSync(ContentsInfoUseCase.deviceChangeEnum.deviceChange);
        // アクセストークンチェック
        if(rce == ResultCodeEnum.AH01_02_0002){
            // アクセストークン発行API実行
            rce = muc.callGetAccessTokenApiInSync();
            // A failed token fetch also resets the inherited data, so every early return,
            // whichever step fails, leaves the access token and install UID reset.
            if(rce != ResultCodeEnum.SUCCESS){
                // 再インストールで引き継いだデータを初期化
                muc.initAccessTokenAndInstallUid();
                return rce;
            }
            // 失敗していた「コンテンツ情報取得API」実行
            rce = ciuc.callViewContentsApiInSync(ContentsInfoUseCase.deviceChangeEnum.deviceChange);
        }
        // 成功でない場合は終了する
        if(rce != ResultCodeEnum.SUCCESS) {
            // 再インストールで引き継いだデータを初期化
            muc.initAccessTokenAndInstallUid();
            return rce;
        }

        // 「使用履歴取得API」実行
        rce = tuc.callUseHistoryApiInSync();
        // アクセストークンチェック
        if(rce == ResultCodeEnum.AH01_02_0002){
            // アクセストークン発行API実行
            rce = muc.callGetAccessTokenApiInSync();
            if(rce != ResultCodeEnum.SUCCESS){
                // 再インストールで引き継いだデータを初期化
                muc.initAccessTokenAndInstallUid();
                return rce;
            }
            // 失敗していた「使用履歴取得API」実行
            rce = tuc.callUseHistoryApiInSync();
        }
        // 成功でない場合は終了する
        if(rce != ResultCodeEnum.SUCCESS) {
            // 再インストールで引き継いだデータを初期化
            muc.initAccessTokenAndInstallUid();
            return rce;
        }

        // タイタニウムアップデートの場合は再同意を行わない
        if (!mIsTitaniumUpdate) {
            // 「同意API」実行
            TermsAppVersionEntity termsAppVersionEntity = suc.getTermsAppVersionEntity();
            // getTermsAppVersionEntity() must return non-null here because getLatestTerms() is
            // called on it directly; the same terms value is sent again on the retry.
            rce = suc.callAgreementApiInSync(termsAppVersionEntity.getLatestTerms());
            // アクセストークンチェック
            if(rce == ResultCodeEnum.AH01_02_0002){
                // アクセストークン発行API実行
                rce = muc.callGetAccessTokenApiInSync();
                if(rce != ResultCodeEnum.SUCCESS){
                    // 再インストールで引き継いだデータを初期化
                    muc.initAccessTokenAndInstallUid();
                    return rce;
                }else {
                    // 失敗していた「同意API」実行
                    rce = suc.callAgreementApiInSync(termsAppVersionEntity.getLatestTerms());
                }
            }
            if(rce != ResultCodeEnum.SUCCESS) {
                // 再インストールで引き継いだデータを初期化
                muc.initAccessTokenAndInstallUid();
                return rce;
            }
        }

        // 正常にAPIコールが完了したので、インストールUIDをファイルに保存しておく
        tuc.setInstallUidToFile(muc.getDeviceEntity().getInstallUid());

        // rce is SUCCESS here, since every branch above returns on any other result.
        return rce;

    }

    @Override
    protected void onPostExecute(ResultCodeEnum resultCode) {
        // Called without a null check, so the constructor's listener must be non-null.
        mReInstallTaskListener.onCallBack(resultCode);
    }

    public interface ReInstallTaskListener {
        void onCallBack(ResultCodeEnum resultCode);
    }

}
