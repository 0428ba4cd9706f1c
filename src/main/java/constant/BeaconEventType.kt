package constant

/**
 * ビーコンのイベント種別
 */
enum class BeaconEventType(val code: Int) {
    /** 領域に入った */
    ENTER(1),
    /** 領域から出た */
    EXIT(2),
    /** スキャンエラー */
    SCAN_ERROR(-1)
}
