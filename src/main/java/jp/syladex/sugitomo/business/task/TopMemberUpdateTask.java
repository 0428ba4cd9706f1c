/*
 * Refreshes member info and then, when required, point info on a background thread, sending an
 * interim and a final ResultCodeEnum to an optional listener. doInBackground notes the current
 * digital member card ID, runs updateMember, and publishes its result as progress unless that
 * result is AH01_02_0001. It then rereads the member with a fresh MemberUseCase. If a card ID is
 * present, it clears the last point-fetch date in TemporaryStorage when that ID changed, and calls
 * callViewNecPointApiInSync when isNeedCallUpdatePointApi says so. Each API call here that returns
 * AH01_02_0002 gets one access-token fetch and one retry.
 */
package jp.syladex.sugitomo.business.task;

import android.os.AsyncTask;

import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.TemporaryStorage;

/**
 * 会員情報とポイント情報を更新するタスク
 */
public class TopMemberUpdateTask extends AsyncTask<Integer, ResultCodeEnum, ResultCodeEnum> {

    // 会員情報取得を試行する回数
    private final int MAX_GET_MEMBER_TRY_COUNT = 1;
    private final String SCREEN_NAME = "TopMemberUpdateTask";
    private boolean mIsRegistNewMember = false;
    private TopMemberUpdateTaskListener mTopMemberUpdateTaskListener;

    public TopMemberUpdateTask(boolean isRegistNewMember, TopMemberUpdateTaskListener listener) {
        super();
        mIsRegistNewMember = isRegistNewMember;
        mTopMemberUpdateTaskListener = listener;
    }

    @Override
    protected ResultCodeEnum doInBackground(Integer... integers) {
        MemberUseCase muc = new MemberUseCase();
        // 会員情報取得APIでのデジタル会員カードID登録時＆
        // 会員情報取得APIのレスポンスのデジタル会員カードIDが取得出来て、かつ前回と異なる場合は前回日付をクリアする
        // 会員情報が存在しない場合は空にする
        String before = muc.getMember() != null ? muc.getMember().getDigitalMemberCardId() : null;
        ResultCodeEnum rce = updateMember();
        // AH01_02_0001 skips the progress report and everything after it; every other result,
        // errors included, is published, and the card-ID check still runs.
        if (rce == ResultCodeEnum.AH01_02_0001) {
            return rce;
        }

        // プログレスステータス更新
        publishProgress(rce);

        // 新しく保存されたMemberを読み込み、デジタル会員カードID取得チェック
        MemberUseCase latestMuc = new MemberUseCase();
        // Uses a fresh MemberUseCase so the member saved by updateMember is read, not the copy
        // seen before the update.
        String digitalMemberCardId = latestMuc.getMember() != null ? latestMuc.getMember().getDigitalMemberCardId() : null;
        if (digitalMemberCardId != null && !digitalMemberCardId.isEmpty()) {
            // デジタル会員カードIDが取得できた場合
            LogUtil.debugLog(SCREEN_NAME, "ポイント情報取得");
            // equals(null) is false, so a card ID that appears for the first time also clears the
            // last fetch date.
            if (!digitalMemberCardId.equals(before)) {
                // 会員情報取得APIでのデジタル会員カードID登録時＆
                // 会員情報取得APIのレスポンスのデジタル会員カードIDが取得出来て、かつ前回と異なる場合は前回日付をクリアする
                TemporaryStorage.getInstance().setPointGetLastDate(null);
            }
            // ポイント情報の更新が必要な場合はAPIを呼び出して情報取得
            if (muc.isNeedCallUpdatePointApi()) {
                LogUtil.debugLog(SCREEN_NAME, "ポイント情報取得 API実行");
                // ポイント情報取得APIコール
                rce = muc.callViewNecPointApiInSync();
                // 保持アクセストークンが無効な場合
                if (rce == ResultCodeEnum.AH01_02_0002) {
                    // アクセストークンエラーの場合再取得して、再実行
                    // アクセストークン発行API実行
                    rce = muc.callGetAccessTokenApiInSync();
                    // A failed token fetch returns its own code; otherwise the retried point
                    // result is returned whatever it is, because the empty branch below does
                    // nothing.
                    if (rce != ResultCodeEnum.SUCCESS) {
                        return rce;
                    }

                    // ポイント情報取得APIコール
                    rce = muc.callViewNecPointApiInSync();
                    if (rce != ResultCodeEnum.SUCCESS) {
                        // エラーの場合も特に何もしないで結果を返す
                    }
                }
            }
            // アクセストークンが有効な場合のポイント情報取得APIのエラーは何もしないでおく
            return rce;
        }

        // No card ID after the update: the final result is null, even if the member API itself
        // succeeded and its result was already published as progress.
        return null;
    }

    @Override
    protected void onProgressUpdate(ResultCodeEnum... values) {
        if (mTopMemberUpdateTaskListener != null) {
            // An empty or null values array maps to NA_CODE; a null first element is passed
            // through as-is.
            if (values != null && values.length > 0) {
                mTopMemberUpdateTaskListener.onProgressUpdate(values[0]);
            } else {
                mTopMemberUpdateTaskListener.onProgressUpdate(ResultCodeEnum.NA_CODE);
            }
        }
    }

    @Override
    protected void onPostExecute(ResultCodeEnum resultCode) {
        if (mTopMemberUpdateTaskListener != null){
            mTopMemberUpdateTaskListener.onPostExecute(resultCode);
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
        boolean iccMemberCardReadFlag = mIsRegistNewMember;
        // MAX_GET_MEMBER_TRY_COUNT is 1, so one attempt runs and the sleep branch is never taken.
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
                // ポイントカードが取得できた場合は成功を返す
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

        // Reached only after attempts that all succeeded without a card ID, so this returns
        // SUCCESS.
        return rce;
    }

    /**
     *  会員情報更新の進捗と完了を受け取るリスナ
     */
    public interface TopMemberUpdateTaskListener {
        void onProgressUpdate(ResultCodeEnum resultCodeEnum);
        void onPostExecute(ResultCodeEnum resultCodeEnum);
    }
}
