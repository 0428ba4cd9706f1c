package beacon

/**
 * ビーコン一覧取得ワーカーの入力データのキー
 */
enum class BeaconInputKey(val key: String) {
    /** 検出したビーコンのID（0:なし） */
    DETECTED_BEACON_ID("detected_beacon_id"),
    /** 1:強制的に更新する */
    FORCE_UPDATE("force_update")
}
