package valnerio.sdk;

import status.AgreementAction;

/**
 * 【概要】 SDKからアプリへの通知（認証、利用規約の同意、エラー）
 */
public interface BbCallback {

    /**
     * 【概要】 結果の通知
     * @param action 結果
     * @param message メッセージ（BB_ERROR_WORKER では失敗理由）
     */
    void onNotify(AgreementAction action, String message);
}
