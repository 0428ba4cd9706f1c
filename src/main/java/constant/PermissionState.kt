package constant

/**
 * 位置情報の権限の状態
 */
enum class PermissionState {
    /** 許可されている */
    GRANTED,
    /** 許可されていない */
    NOT
}
