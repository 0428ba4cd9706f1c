package content

import java.io.Serializable

/**
 * 通知するコンテンツ（通知のIntentで渡す）
 */
data class ContentInfo @JvmOverloads constructor(
    val contentId: Long,
    val thumbnailUrl: String,
    val linkUrl: String,
    val title: String,
    val imageUrl: String,
    /** 本文 */
    val message: String,
    val label: String,
    val sortOrder: Int,
    val type: Int,
    val ratio: Float,
    val code: String,
    val extra: String,
    val items: List<ContentItem>,
    /** コンテンツのグループID */
    val groupId: Long,
    /** 配信したユーザーグループのID */
    val userGroupId: Long,
    /** トリガの有効期間 */
    val permitPeriodDate: Long = 0L,
    /** 滞在時間の有効期間（秒） */
    val permitPeriodSecond: Long = 0L
) : Serializable {
    /** コンテンツのグループID（groupId と同じ） */
    val contentGroupId: Long get() = groupId

    /** 配信したユーザーグループのID（userGroupId と同じ） */
    val cwdId: Long get() = userGroupId
}
