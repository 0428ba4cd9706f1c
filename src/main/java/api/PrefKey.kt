/*
 * Keys for the location values and the location age that are handed to a worker as input.
 */
package api

/**
 * 条件付きコンテンツ取得ワーカーの入力データのキー
 */
enum class PrefKey(val key: String) {
    /** 現在地の緯度・経度 */
    LATITUDE("latitude"),
    LONGITUDE("longitude"),
    /** 現在地を測位してからの秒数 */
    TIMELAG("timelag")
}
