package status

/**
 * SDKからアプリに知らせる結果（BbCallback.onNotify）
 */
enum class AgreementAction {
    /** APIキーが認証された */
    BB_APIKEY_AUTHORIZED,
    /** 通信エラー */
    BB_ERROR_NETWORK,
    /** ワーカーの失敗（メッセージは失敗理由） */
    BB_ERROR_WORKER,
    /** デバッグメッセージ */
    BB_DEBUG,
    /** 利用規約に同意した */
    BB_TERMS_AGREED,
    /** 利用規約に同意しなかった */
    BB_TERMS_NOTAGREED,
    /** 位置情報の権限が無い */
    BB_ERROR_PERMISSION_DENIED
}
