package model

/**
 * 利用者情報（APIキー、サーバーが発行したユーザーデバイスID、規約同意時刻、追加項目）
 */
data class UserInfo(
    val apiKey: String,
    val userDeviceId: Long,
    /** 規約に同意した時刻（epochミリ秒、未同意は 0） */
    val termsAgreed: Long,
    val extra1: String,
    val extra2: String,
    val userId: Long
)
