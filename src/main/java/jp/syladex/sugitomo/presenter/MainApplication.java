package jp.syladex.sugitomo.presenter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import jp.syladex.sugitomo.data.storage.Realm.Migration;

/**
 * 【概要】 アプリケーションクラス
 * Realmの初期化、アプリ共通のSharedPreferences、画面間で受け渡すプレビュー画像を保持する
 */
public class MainApplication extends Application {
    // Realmのスキーマバージョン
    private static final long REALM_SCHEMA_VERSION = 1;

    private static MainApplication sInstance;

    private Bitmap mPreviewBitmap;

    /**
     * 【概要】 onCreate
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(REALM_SCHEMA_VERSION)
                .migration(new Migration())
                .build();
        Realm.setDefaultConfiguration(config);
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
