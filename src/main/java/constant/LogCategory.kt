package constant

/**
 * コンテンツログの種別
 */
enum class LogCategory(val code: Int) {
    /** 通知した */
    PUSH(1)
}
