/*
 * Lists the dialog looks, with NORMAL as its single value.
 */
package types

/**
 * SDKのダイアログの見た目
 */
enum class DialogStyle {
    NORMAL
}
