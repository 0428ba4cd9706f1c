package constant

/**
 * ビーコンログの対象種別
 */
enum class BeaconTargetType(val code: Int) {
    /** 監視対象外のビーコン（スキャン自体のログ） */
    NOT_TARGET_BEACON(0),
    /** 監視対象のビーコン */
    TARGET_BEACON(1)
}
