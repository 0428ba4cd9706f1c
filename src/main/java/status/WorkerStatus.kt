/*
 * Pairs each worker state with the string stored for it.
 */
package status

/**
 * ワーカーの実行状態（設定に保存する値）
 */
enum class WorkerStatus(val value: String) {
    RUNNING("running"),
    STOP("stop")
}
