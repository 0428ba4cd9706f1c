/*
 * Names the worker input key that carries the device token.
 */
package tokenapi

/**
 * デバイストークン登録ワーカーの入力データのキー
 */
enum class DeviceTokenInputKey(val key: String) {
    TOKEN("token")
}
