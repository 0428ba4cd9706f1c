package content

import java.io.Serializable

/**
 * コンテンツの項目
 */
data class ContentItem(val id: Long, val name: String, val url: String, val value: String, val type: Int) : Serializable
