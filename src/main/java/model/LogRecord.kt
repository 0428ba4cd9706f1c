package model

import org.json.JSONObject

/**
 * 送信待ちのログ1件（time はepoch秒、body はサーバーに送る内容）
 */
data class LogRecord(val id: Long, val time: Long, val body: JSONObject)
