/*
 * Keeps one process-wide holder with the application Context, an SQLiteOpenHelper for the SDK
 * database and a lock object for database work. Callers reach it through the static Companion:
 * initialize stores the context and builds the helper, get returns the single holder, and the
 * static getLock and getDbHelper hand out its lock and helper. getContext and getDbHelper throw
 * until initialize has run once. The helper creates the config table and the log tables the first
 * time the database is opened.
 */
package config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 【概要】 SDKの初期化ホルダー
 * アプリのContextを保持し、SDKのSQLiteデータベース（SdkConfigテーブルと各ログのテーブル）を開くヘルパーを持つ。
 * ワーカーやマネージャーは生成時に initialize を呼び、DAOやストアは get で同じホルダーを使う。
 */
public final class ConfigHolder {

    /**
     * Static entry point, so Java callers write ConfigHolder.Companion.initialize(...) and
     * ConfigHolder.Companion.get() the same way Kotlin callers do.
     */
    public static final InitHolder Companion = new InitHolder();

    /**
     * Created when the class loads; its context and helper stay null until initialize runs.
     */
    private static final ConfigHolder sHolder = new ConfigHolder();

    /** DB名 */
    private static final String DB_NAME = "bb_sdk.db";
    /** DBバージョン */
    private static final int DB_VERSION = 1;

    /** DB処理はすべてこのロックで排他する */
    private final Object mLock = new Object();
    private Context mContext;
    /**
     * Replaced by initialize together with mContext, inside mLock.
     */
    private SQLiteOpenHelper mDbHelper;

    private ConfigHolder() {
    }

    public static final class InitHolder {

        private InitHolder() {
        }

        /**
         * 【概要】 アプリのContextで初期化する（同じアプリの2回目以降は何もしない）
         */
        public void initialize(Context context) {
            // Falls back to the given context only when it has no application context; otherwise
            // the application context is kept, so no Activity is held.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            synchronized (sHolder.mLock) {
                // Reference comparison: repeated calls with the same application keep the existing
                // helper, while a different context object replaces both fields.
                if (sHolder.mContext != app) {
                    sHolder.mContext = app;
                    sHolder.mDbHelper = new SdkDatabaseHelper(app);
                }
            }
        }

        /**
         * 【概要】 ホルダー取得（initialize 済みであること）
         */
        public ConfigHolder get() {
            return sHolder;
        }
    }

    /**
     * The lock object exists from construction, so this works even before initialize has run.
     */
    public static Object getLock(ConfigHolder holder) {
        return holder.mLock;
    }

    public static SQLiteOpenHelper getDbHelper(ConfigHolder holder) {
        if (holder.mDbHelper == null) {
            throw new IllegalStateException("ConfigHolder is not initialized.");
        }
        return holder.mDbHelper;
    }

    /**
     * 【概要】 初期化したアプリのContext
     */
    public Context getContext() {
        if (mContext == null) {
            throw new IllegalStateException("ConfigHolder is not initialized.");
        }
        return mContext;
    }

    /**
     * 【概要】 SDKのDB（SdkConfigテーブルとログのテーブル）
     */
    private static final class SdkDatabaseHelper extends SQLiteOpenHelper {

        SdkDatabaseHelper(Context context) {
            // SQLiteOpenHelper opens the file lazily; onCreate runs on the first
            // getReadableDatabase or getWritableDatabase call when the database file does not
            // exist yet.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE SdkConfig ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "is_security_mode INTEGER NOT NULL, "
                    + "is_detect_shared_beacon INTEGER NOT NULL, "
                    + "is_terms_agreed INTEGER NOT NULL, "
                    + "is_agreement_not_required INTEGER NOT NULL, "
                    + "disable_behavior_log INTEGER NOT NULL, "
                    + "scan_duration INTEGER NOT NULL, "
                    + "scan_interval INTEGER NOT NULL, "
                    + "geofence_duration INTEGER NOT NULL, "
                    + "geofence_interval INTEGER NOT NULL, "
                    + "locationlog_interval INTEGER NOT NULL, "
                    + "correct_imm REAL NOT NULL, "
                    + "correct_near REAL NOT NULL, "
                    + "scan_by_distance_interval INTEGER NOT NULL, "
                    + "get_status_interval INTEGER NOT NULL, "
                    + "disable_realtime_sendlogs INTEGER NOT NULL, "
                    + "max_number_of_logs INTEGER NOT NULL, "
                    + "disable_location_on_exitlog INTEGER NOT NULL, "
                    + "ble_scan_mode INTEGER NOT NULL, "
                    + "location_priority INTEGER NOT NULL, "
                    + "location_interval_millis INTEGER NOT NULL, "
                    + "location_fastest_interval_millis INTEGER NOT NULL, "
                    + "send_logs_interval INTEGER NOT NULL, "
                    + "update_beacons_interval INTEGER NOT NULL, "
                    + "disable_unlisted_beacon_inquiries INTEGER NOT NULL, "
                    + "conditional_content_request_interval INTEGER NOT NULL, "
                    + "conditional_content_location_valid_period INTEGER NOT NULL, "
                    + "enable_debug_mode INTEGER NOT NULL, "
                    + "beacon_list_json TEXT NOT NULL, "
                    + "location_min_update_distance_meters REAL NOT NULL, "
                    + "record_useragent_flg INTEGER NOT NULL)");
            // ログは送信されるまで保持する（本文はサーバーに送るJSON）
            for (String table : new String[]{"UserAgentLog", "ContentLog", "BeaconLog", "LocationLog"}) {
                // AUTOINCREMENT makes _id grow monotonically, so an id freed by a deleted row is
                // never handed to a later log; time and body are both required.
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER NOT NULL, body TEXT NOT NULL)");
            }
        }

        /**
         * Runs only when DB_VERSION is greater than the version stored in the file; it changes
         * nothing, so existing tables keep their current columns.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
