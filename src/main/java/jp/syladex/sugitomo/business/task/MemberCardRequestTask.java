/*
 * Refreshes member info off the UI thread and reports the resulting ResultCodeEnum to an optional
 * listener. updateMember calls the member-update API in a loop bounded by
 * MAX_GET_MEMBER_TRY_COUNT. An AH01_02_0002 result triggers one access-token fetch and one retry,
 * and any other failure returns at once. The loop returns SUCCESS as soon as the stored member has
 * a non-empty digital member card ID; otherwise it sleeps five seconds before the next attempt.
 */
package jp.syladex.sugitomo.business.task;

import android.os.AsyncTask;

import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * 会員情報を取得するタスク
 */
public class MemberCardRequestTask extends AsyncTask<Integer, ResultCodeEnum, ResultCodeEnum> {

    // 会員情報取得を試行する回数
    private final int MAX_GET_MEMBER_TRY_COUNT = 1;
    private final String SCREEN_NAME = "MemberCardRequestTask";
    private MemberCardRequestTaskListener mMemberCardReqauestTaskListener;

    public MemberCardRequestTask(MemberCardRequestTaskListener listener) {
        super();
        mMemberCardReqauestTaskListener = listener;
    }

    @Override
    protected ResultCodeEnum doInBackground(Integer... integers) {
        return updateMember();
    }

    @Override
    protected void onPostExecute(ResultCodeEnum rce) {
        // A null listener is allowed; the result is then dropped.
        if (mMemberCardReqauestTaskListener != null) {
            mMemberCardReqauestTaskListener.onPostExecute(rce);
        }
    }

    /**
     * 会員情報取得APIを最大MAX_GET_MEMBER_TRY_COUNT回呼び出す
     * デジタル会員カードIDを取得できれば、その時点で結果を返す.
     * @return SUCCESS :成功, それ以外 : エラーコード
     */
    private ResultCodeEnum updateMember() {
        // UseCaseクラスのインスタンスを生成
        MemberUseCase muc = new MemberUseCase();
        ResultCodeEnum rce = null;
        // With MAX_GET_MEMBER_TRY_COUNT at 1 the loop runs once: i is 1, so the i < 1 sleep check
        // is false and no wait happens.
        for (int i = 1; i <= MAX_GET_MEMBER_TRY_COUNT; i++) {
            LogUtil.debugLog(SCREEN_NAME, "会員情報取得実行： " + i + "回目");
            // 会員情報取得APIコール
            rce = muc.callMemberUpdateApiInSync();
            if (rce == ResultCodeEnum.AH01_02_0002) {
                // アクセストークンエラーの場合アクセストークン取得実行
                LogUtil.debugLog(SCREEN_NAME, "アクセストークンエラー");
                rce = muc.callGetAccessTokenApiInSync();
                if (rce != ResultCodeEnum.SUCCESS) {
                    return rce;
                }
                // アクセストークン取得が成功した場合のみ
                // 会員情報取得リトライ
                rce = muc.callMemberUpdateApiInSync();
                if (rce != ResultCodeEnum.SUCCESS) {
                    return rce;
                }
            }

            if (rce != ResultCodeEnum.SUCCESS) {
                LogUtil.debugLog(SCREEN_NAME, "会員情報取得APIエラー -> " + rce.name());
                return rce;
            }

            // デジタル会員カード取得チェック
            String cardId = muc.getMember().getDigitalMemberCardId();
            if (cardId != null && !cardId.isEmpty()) {
                LogUtil.debugLog(SCREEN_NAME, "ポイントカードID取得成功");
                return rce;
            }

            // ポイントカードが取得できなかった場合
            // リトライが残っているケースはWAIT(5秒)
            if (i < MAX_GET_MEMBER_TRY_COUNT) {
                try {
                    LogUtil.debugLog(SCREEN_NAME, "スリープ実行");
                    // リトライ起動前に5秒間スリープする
                    Thread.sleep(5000);
                    LogUtil.debugLog(SCREEN_NAME, "スリープ終了");
                } catch (InterruptedException e) {
                    LogUtil.errorLog(e, SCREEN_NAME + ":会員情報取得API中断エラー");
                }
            }
        }
        // Reached only when every attempt succeeded without yielding a card ID, so the result here
        // is SUCCESS even though no card ID was found.
        return rce;
    }

    /**
     *  会員情報取得完了時に呼び出すリスナ
     */
    public interface MemberCardRequestTaskListener {
        void onPostExecute(ResultCodeEnum resultCodeEnum);
    }
}
