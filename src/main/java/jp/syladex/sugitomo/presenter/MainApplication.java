/*
 * Runs once per process at startup: it records itself as the static instance, makes schema version
 * 1 with Migration Realm's default configuration, and starts the beacon SDK with the key from
 * Setting. getInstance then gives other code access to this same object and the state it holds.
 */
package jp.syladex.sugitomo.presenter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.work.Configuration;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import jp.syladex.sugitomo.data.Setting;
import jp.syladex.sugitomo.data.storage.Realm.Migration;
import valnerio.sdk.BbManager;

/**
 * 【概要】 アプリケーションクラス
 * Realmの初期化、ビーコンSDKの開始、アプリ共通のSharedPreferences、画面間で受け渡すプレビュー画像を保持する。
 * WorkManager（ビーコンSDKのワーカー）はこのクラスの設定で初めて使うときに初期化される
 */
public class MainApplication extends Application implements Configuration.Provider {
    // Realmのスキーマバージョン
    private static final long REALM_SCHEMA_VERSION = 1;

    /**
     * Set at the start of onCreate, so getInstance returns null before the application has been
     * created.
     */
    private static MainApplication sInstance;

    /**
     * The application object holds this bitmap, so it stays in memory until it is replaced or set
     * to null.
     */
    private Bitmap mPreviewBitmap;

    /**
     * 【概要】 onCreate
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        // Realm.init must run before the configuration is built and set. A schema change needs a
        // higher REALM_SCHEMA_VERSION and matching steps in Migration.
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(REALM_SCHEMA_VERSION)
                .migration(new Migration())
                .build();
        Realm.setDefaultConfiguration(config);

        // ビーコンSDK：APIキーを認証し、認証と利用規約の同意が済んだらビーコンのモニタリングを始める
        BbManager bbManager = BbManager.companion.getInstance2(this);
        bbManager.initialize(Setting.BEACON_SDK_API_KEY);
        bbManager.startMonitoring();
    }

    /**
     * 【概要】 WorkManagerの設定（既定）
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static MainApplication getInstance() {
        return sInstance;
    }

    /**
     * 【概要】 アプリ共通のSharedPreferencesを取得する
     */
    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    public Bitmap getPreviewBitmap() {
        return mPreviewBitmap;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        mPreviewBitmap = previewBitmap;
    }
}
