/*
 * Input-data keys for the wildcard beacon worker; each constant's key is the literal string stored
 * with that value.
 */
package wildcarddata

/**
 * ワイルドカードビーコン取得ワーカーの入力データのキー
 */
enum class WildcardBeaconInputKey(val key: String) {
    UUID("uuid"),
    MAJOR("major"),
    MINOR("minor"),
    RSSI("rssi"),
    LATITUDE("latitude"),
    LONGITUDE("longitude"),
    ALTITUDE("altitude"),
    ADDRESS("address"),
    ACCURACY_HORIZONTAL("accuracy_horizontal"),
    ACCURACY_ALTITUDE("accuracy_altitude"),
    TIMELAG("timelag"),
    DETECTED_DISTANCE("detected_distance")
}
