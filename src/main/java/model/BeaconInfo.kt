package model

/**
 * 登録ビーコン
 */
data class BeaconInfo(
    val id: Long,
    val uuid: String,
    val major: Int,
    val minor: Int,
    /** 0以外はポップアップしない */
    val contentPopupNg: Int,
    val beaconGroups: List<BeaconGroup>
) {
    /** 所属グループ（beaconGroups と同じ） */
    val groups: List<BeaconGroup> get() = beaconGroups
}
