/*
 * All keys share the key.bb. prefix; pass key, not the constant name.
 */
package constant

/**
 * ビーコンコンテンツ通知のIntentのキー
 */
enum class IntentKey(val key: String) {
    BEACON_ID("key.bb.beaconId"),
    CONTENT("key.bb.content"),
    NOTIFICATION_CREATOR("key.bb.notificationCreator")
}
