/*
 * Callers must use each constant's lower-case key string, not the enum name.
 */
package content

/**
 * 通知コンテンツ取得ワーカーの入力データのキー
 */
enum class ContentRequestParam(val key: String) {
    SEND_CATEGORY("send_category"),
    PAGE("page"),
    PAGE_SIZE("page_size"),
    FROM("from"),
    TO("to"),
    USER_ID_TYPE("user_id_type"),
    EXTRA("extra")
}
