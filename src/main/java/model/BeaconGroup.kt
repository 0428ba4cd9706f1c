package model

/**
 * ビーコングループ（所属ビーコン、配信コンテンツ、PNBグループ）
 */
data class BeaconGroup(
    val id: Long,
    val name: String,
    val parentId: Long,
    /** トリガの有効期間 */
    val permitPeriodDate: Long,
    val beaconItems: List<BeaconItem>,
    /** ビーコン検出で配信するコンテンツ */
    val beaconContents: List<ContentGroup>,
    /** 領域で配信するコンテンツ */
    val regionContents: List<ContentGroup>,
    val pnbGroups: List<PnbGroup>
)

/**
 * PNBグループ（滞在時間の有効期間付きのコンテンツ）
 */
data class PnbGroup(
    val beaconContents: List<ContentGroup>,
    val regionContents: List<ContentGroup>,
    val permitPeriodSecond: Long
)

/**
 * グループに属するビーコン
 */
data class BeaconItem(val id: Long, val uuid: String, val major: Int, val minor: Int)

/**
 * 今いるビーコンの参照
 */
data class BeaconRef(val beaconId: Long)
