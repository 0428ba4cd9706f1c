package model

/**
 * ジオフェンス
 */
data class Geofence(
    val id: Long,
    val latitude: Double,
    val longitude: Double,
    /** 半径（m） */
    val radius: Double,
    val isActive: Boolean,
    val isDeleted: Boolean,
    val beaconGroups: List<BeaconGroup>
) {
    /** 所属グループ（beaconGroups と同じ） */
    val groups: List<BeaconGroup> get() = beaconGroups
}
