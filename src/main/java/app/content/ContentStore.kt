/*
 * Keeps one process-wide DatabaseHolder for cached content and copies legacy rows into it once.
 * initialize must run first: it creates the holder and, until a preference flag is set, reads the
 * Contents table of an older database file and passes those rows to the DAO on a coroutine.
 * Saving, loading and clearing all go through the same holder and throw while it is null, which is
 * also its state after closeDatabase. getSavedContentIds reads only preference keys, not the
 * database.
 */
package app.content

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.entity.ContentItem
import app.entity.ContentItems
import app.info.ContentInfo
import jp.syladex.sqlite.DatabaseHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uf.v0_2

abstract class ContentStore {
    companion object {
        /**
         * Shared by every call in the companion; null before initialize and after closeDatabase.
         */
        private var contentDatabase: DatabaseHolder? = null

        fun closeDatabase() {
            contentDatabase?.close()
            // Clearing the reference makes later calls throw until initialize runs again.
            contentDatabase = null
        }

        fun clearContents() {
            if (contentDatabase == null) {
                throw Exception("Acme db is not initial")
            }
            contentDatabase!!.dao().deleteAll()
        }

        /**
         * Builds one ContentItem per row, reading columns by name; use closes the passed database,
         * and a null or empty cursor yields an empty array.
         */
        private fun readContents(database: SQLiteDatabase): Array<ContentItem> {
            val list = arrayListOf<ContentItem>()
            database.use { db ->
                db.rawQuery(
                    "SELECT * FROM `Contents`", null
                ).use { cursor ->
                    if (cursor != null && cursor.count > 0) {
                        while (cursor.moveToNext()) {
                            // Columns do not follow the field names: priority comes from
                            // content_popup_interval and alertTime from content_popup_event.
                            list.add(
                                ContentItems.Factory.create(
                                    id = cursor.getInt("_id"),
                                    priority = cursor.getInt("content_popup_interval"),
                                    alertTime = cursor.getInt("content_popup_event"),
                                    expires = cursor.getInt("conditional_content_expires"),
                                    url = cursor.getString("content_url"),
                                    richUrl = cursor.getString("content_rich_url"),
                                    imageUrl = cursor.getString("content_image_url"),
                                    title = cursor.getString("content_title"),
                                    message = cursor.getString("content_message"),
                                    thumbRect = cursor.getString("content_thumbnail_rect"),
                                    pubFrom = cursor.getString("content_pub_from"),
                                    pubTo = cursor.getString("content_pub_to"),
                                )
                            )
                        }
                    }
                    cursor.close()
                }
            }
            return list.toTypedArray()
        }

        fun initialize(context: Context, sharedPref: PrefUtils?) {
            // The holder is assigned before the early return, so the store is usable even when no
            // migration runs.
            contentDatabase = DatabaseHolder(context)

            // 同期済みなら旧データは読まない
            if (sharedPref?.getBoolean("_sugi_sync_room_database", false) == true) return

            // 互換性維持のためのデータ読込
            val db = context.openOrCreateDatabase(
                "baeconbank_sdk.db", Context.MODE_PRIVATE, null
            )
            // openOrCreateDatabase creates an empty file when none exists, so a missing Contents
            // table raises SQLiteException here and counts as no legacy rows.
            val contents = try {
                readContents(db)
            } catch (e: SQLiteException) {
                emptyArray<ContentItem>()
            }
            db.close()

            // あれば取り込み
            if (!contents.isNullOrEmpty()) {
                // initialize returns without waiting for this copy; the flag is written only when
                // markSynced returns a non-empty result, so with no legacy rows or an empty result
                // the old file is read again on the next initialize.
                CoroutineScope(v0_2.d()).launch {
                    // fn: markSynced の戻り値をチェックしてsuccessじゃなければsynckedが書き込まれないようにする
                    if (contentDatabase!!.dao().markSynced(*contents).isNotEmpty()) {
                        // SyncフラグをONにすることで、
                        // これ以降ユーザーがSDKの実行ユーザーがキャッシュ内のコンテンツを読むことはない
                        sharedPref?.putBoolean("_sugi_sync_room_database", true)
                    }
                }
            }
        }

        /**
         * コンテンツの保存
         *
         * @param content 保存するコンテンツ
         * @throws Exception DBが未初期化
         */
        suspend fun saveContent(content: ContentInfo) {
            if (contentDatabase == null) {
                throw Exception("Acme db is not initial")
            }
            // Arguments are positional, so their order must follow the factory's parameter order.
            contentDatabase!!.dao()
                .insert(
                    ContentItems.Factory.create(
                        content.id().toInt(),
                        content.popupInterval(),
                        content.popupEvent(),
                        content.expires().toInt(),
                        content.url(),
                        content.richUrl(),
                        content.imageUrl(),
                        content.title(),
                        content.message(),
                        content.thumbRect(),
                        content.pubFrom(),
                        content.pubTo(),
                    )
                )
        }

        /**
         * Throws when the database is not initialized.
         */
        fun getContents(): List<ContentInfo> {
            if (contentDatabase == null) {
                throw Exception("Acme db is not initial")
            }
            return contentDatabase!!.dao().load(0)
                .map { content -> content.toInfo() }
        }

        fun getSavedContentIds(sharedPreferences: PrefUtils): List<Int> {
            val contentIds = arrayListOf<Int>()
            // Every key not containing one of the three excluded markers is parsed as an Int, so
            // any other non-numeric key throws NumberFormatException; keys "12",
            // "ID_ONCE_A_DAY_12" and "lastNotificationDate" give [12].
            sharedPreferences.all?.map { (key, _) ->
                // ONCE_A_DAYとLastNotificationKEYとsync状態は除外
                if (!(key.contains("ID_ONCE_A_DAY_")
                            || key.contains("lastNotificationDate")
                            || key.contains("_sugi_sync_room_database"))
                ) {
                    contentIds.add(key.toInt())
                }
            }
            return contentIds
        }
    }
}
