/*
 * Caches server data in the "bb_beacon_store" SharedPreferences file as JSON array strings, one
 * key per kind, and builds model objects from them on each read. Every save except the exceeded-ID
 * list goes through merge, which replaces entries by an ID field and keeps the rest. Group, beacon
 * and content records refer to one another by ID. toGroup collects a group's beacons and contents,
 * and groupsOf resolves a record's group_ids. IDs with no stored match are dropped.
 * currentBeaconGroup and the BeaconGroupHolder entries are in-memory monitoring state, and clear
 * resets them.
 */
package app.sdkconfig

import android.content.Context
import android.content.SharedPreferences
import config.ConfigHolder
import model.BeaconGroup
import model.BeaconInfo
import model.BeaconItem
import model.ContentGroup
import model.Geofence
import model.PnbGroup
import org.json.JSONArray
import org.json.JSONObject

/**
 * ビーコン情報のストア（グループ、ビーコン、コンテンツ、ジオフェンス、配信上限を超えたコンテンツID、
 * ワイルドカードビーコンとその検出）。サーバーから受け取ったJSONのまま保存し、読むときにモデルにする
 */
class BeaconStore private constructor() {

    private val preferences: SharedPreferences
        get() = ConfigHolder.Companion.get().context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** 今いるビーコングループ（監視中だけ、保存しない） */
    @Volatile
    var currentBeaconGroup: BeaconGroup? = null

    /** 監視中の状態を消す（保存した一覧は残す） */
    fun clear() {
        currentBeaconGroup = null
        BeaconGroupHolder.getInstance().clear()
    }

    /** グループ・ビーコン・コンテンツ・ジオフェンスをすべて削除 */
    fun deleteAll() {
        // Exceeded content IDs, wildcard beacons and detections stay stored.
        preferences.edit().remove(KEY_GROUPS).remove(KEY_BEACONS).remove(KEY_CONTENTS).remove(KEY_GEOFENCES).apply()
    }

    /** グループを保存（同じIDは置き換え） */
    fun saveGroups(groups: JSONArray) = merge(KEY_GROUPS, "id", groups)

    /** ビーコンを保存（同じIDは置き換え） */
    fun saveBeacons(beacons: JSONArray) = merge(KEY_BEACONS, "id", beacons)

    /** コンテンツを保存（同じコンテンツIDは置き換え） */
    fun saveContents(contents: JSONArray) = merge(KEY_CONTENTS, "content_id", contents)

    /** ジオフェンスを保存（同じIDは置き換え） */
    fun saveGeofences(geofences: JSONArray) = merge(KEY_GEOFENCES, "id", geofences)

    /** ワイルドカードビーコンの所属グループを保存 */
    fun saveSettings(groups: JSONArray) = saveGroups(groups)

    /** 配信上限を超えたコンテンツID */
    fun saveExceededLimitContentIds(contentIds: List<*>) {
        // Replaces the whole list instead of merging.
        preferences.edit().putString(KEY_EXCEEDED, JSONArray(contentIds).toString()).apply()
    }

    /**
     * Entries that are not numbers read as 0.
     */
    fun getExceededLimitContentIds(): List<Long> =
        read(KEY_EXCEEDED).let { array -> (0 until array.length()).map { array.optLong(it) } }

    /**
     * 検出したビーコン（uuid・major・minor・アドレス）が当たる登録ビーコンを保存
     */
    fun saveWildcardBeacon(uuid: String, major: Int, minor: Int, address: String, data: wildcarddata.WildcardBeaconData) {
        // Joining the four fields gives one record per distinct uuid/major/minor/address, so a
        // repeat sighting replaces the earlier record.
        val key = "$uuid/$major/$minor/$address"
        merge(
            KEY_WILDCARD_BEACONS, "key", JSONArray().put(
                JSONObject().put("key", key).put("uuid", uuid).put("major", major).put("minor", minor)
                    .put("address", address).put("beacon_id", data.beaconId)
            )
        )
    }

    /**
     * ビーコンを検出した位置を保存（ビーコンごとに最新の1件）
     */
    fun saveDetection(beaconId: Long, uuid: String, major: Int, minor: Int, address: String, latitude: Double, longitude: Double) {
        // Merging by beacon_id keeps one record per beacon, the latest, stamped in epoch seconds.
        merge(
            KEY_DETECTIONS, "beacon_id", JSONArray().put(
                JSONObject().put("beacon_id", beaconId).put("uuid", uuid).put("major", major).put("minor", minor)
                    .put("address", address).put("lat", latitude).put("lng", longitude)
                    .put("time", System.currentTimeMillis() / 1000)
            )
        )
    }

    fun getContentGroups(): List<ContentGroup> = ContentGroup.objects(read(KEY_CONTENTS)).map { ContentGroup.fromJson(it) }

    fun getContentGroup(contentId: Long): ContentGroup? = getContentGroups().firstOrNull { it.contentId == contentId }

    /**
     * 条件付きコンテンツを取得した：配信回数を記録し、次に問い合わせる期限（end_time、epoch秒）を
     * 条件付きコンテンツの問い合わせ間隔の後にする
     */
    fun markContentFetched(contentId: Long, count: Int) {
        // Unknown content IDs are ignored. For example, at 1000 s with an interval of 300,
        // end_time becomes 1300.
        val content = ContentGroup.objects(read(KEY_CONTENTS)).firstOrNull { it.optLong("content_id") == contentId } ?: return
        val interval = SdkConfigDao.Companion.getInstance().getSdkConfig().conditionalContentRequestInterval
        content.put("count", count).put("end_time", System.currentTimeMillis() / 1000 + interval)
        // Writing the changed object back through merge replaces the stored entry with the same
        // content_id.
        merge(KEY_CONTENTS, "content_id", JSONArray().put(content))
    }

    fun getBeaconInfo(beaconId: Long): BeaconInfo? {
        // Returns null when no stored beacon has this id.
        val json = ContentGroup.objects(read(KEY_BEACONS)).firstOrNull { it.optLong("id") == beaconId } ?: return null
        return BeaconInfo(
            beaconId, json.optString("uuid"), json.optInt("major"), json.optInt("minor"),
            json.optInt("content_popup_ng"), groupsOf(json)
        )
    }

    fun getGeofences(): List<Geofence> = ContentGroup.objects(read(KEY_GEOFENCES)).map {
        // active and deleted are true only for the value 1. Missing coordinates and radius read as
        // 0.0.
        Geofence(
            it.optLong("id"), it.optDouble("latitude", 0.0), it.optDouble("longitude", 0.0),
            it.optDouble("radius", 0.0), it.optInt("active") == 1, it.optInt("deleted") == 1, groupsOf(it)
        )
    }

    /** 親の無いグループ（全体のグループ） */
    fun getRootGroup(): BeaconGroup? =
        ContentGroup.objects(read(KEY_GROUPS)).firstOrNull { it.optLong("parent_id") == 0L }?.let { toGroup(it) }

    private fun groupsOf(json: JSONObject): List<BeaconGroup> {
        // Each group ID is looked up among the stored groups. Unmatched IDs are skipped, and the
        // order of group_ids is kept.
        val ids = json.optJSONArray("group_ids") ?: JSONArray()
        val groups = ContentGroup.objects(read(KEY_GROUPS))
        return (0 until ids.length()).mapNotNull { i -> groups.firstOrNull { it.optLong("id") == ids.optLong(i) } }
            .map { toGroup(it) }
    }

    private fun toGroup(json: JSONObject): BeaconGroup {
        // Re-reads and parses the stored contents and beacons on every call, and groupsOf calls
        // this once per group.
        val id = json.optLong("id")
        val contents = getContentGroups()
        fun contentsOf(ids: JSONArray?): List<ContentGroup> =
            if (ids == null) emptyList() else (0 until ids.length()).mapNotNull { i -> contents.firstOrNull { it.contentId == ids.optLong(i) } }
        // A beacon belongs to this group when its group_ids array contains the group's id.
        val items = ContentGroup.objects(read(KEY_BEACONS)).filter { beacon ->
            val ids = beacon.optJSONArray("group_ids") ?: JSONArray()
            (0 until ids.length()).any { ids.optLong(it) == id }
        }.map { BeaconItem(it.optLong("id"), it.optString("uuid"), it.optInt("major"), it.optInt("minor")) }
        // Both content lists, and each pnb group's lists, are resolved against the stored contents
        // by content_id. Order is kept and unknown IDs are skipped.
        return BeaconGroup(
            id, json.optString("name"), json.optLong("parent_id"), json.optLong("permit_period_date"), items,
            contentsOf(json.optJSONArray("beacon_contents")), contentsOf(json.optJSONArray("region_contents")),
            ContentGroup.objects(json.optJSONArray("pnb_groups")).map {
                PnbGroup(
                    contentsOf(it.optJSONArray("beacon_contents")), contentsOf(it.optJSONArray("region_contents")),
                    it.optLong("permit_period_second")
                )
            }
        )
    }

    /**
     * An absent key reads as an empty array.
     */
    private fun read(key: String): JSONArray = preferences.getString(key, null)?.let { JSONArray(it) } ?: JSONArray()

    /**
     * Synchronized so that two concurrent merges on this instance cannot both read the old array
     * and lose one merge's additions.
     */
    @Synchronized
    private fun merge(key: String, idKey: String, items: JSONArray) {
        // Stored entries go in first and new ones after, so a new item with the same key replaces
        // the old one but keeps its position. For stored ids 1, 2 and new ids 2, 3, the result is
        // 1, new 2, 3. Keys are compared as text, so items missing the ID field all share the key
        // "null" and collapse into one.
        val merged = LinkedHashMap<String, JSONObject>()
        for (item in ContentGroup.objects(read(key)) + ContentGroup.objects(items)) {
            merged[item.opt(idKey).toString()] = item
        }
        preferences.edit().putString(key, JSONArray(merged.values).toString()).apply()
    }

    companion object {
        private const val PREFS_NAME = "bb_beacon_store"
        private const val KEY_GROUPS = "groups"
        private const val KEY_BEACONS = "beacons"
        private const val KEY_CONTENTS = "contents"
        private const val KEY_GEOFENCES = "geofences"
        private const val KEY_EXCEEDED = "exceeded_content_ids"
        private const val KEY_WILDCARD_BEACONS = "wildcard_beacons"
        private const val KEY_DETECTIONS = "detections"

        private val instance = BeaconStore()

        fun getInstance(): BeaconStore = instance
    }
}
