package worker

/**
 * ワーカーの出力データのキー
 */
enum class WorkerErrorKey(val key: String) {
    /** 失敗理由 */
    FAILURE_REASON("failure_reason"),
    /** 取得したビーコンID */
    SUCCESS_BEACON_ID("success_beacon_id")
}
