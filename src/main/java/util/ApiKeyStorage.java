/*
 * Saves an API key through the user-info store.
 */
package util;

import android.content.Context;

import app.sdkconfig.Analytics;
import config.ConfigHolder;

/**
 * 【概要】 APIキーの保存（利用者情報のストアに保存する）
 */
public final class ApiKeyStorage {

    public static final ApiKeyStorage instance = new ApiKeyStorage();

    private ApiKeyStorage() {
    }

    public void save(Context context, String apiKey) {
        // ConfigHolder is initialized with the context before Analytics is reached. Only the
        // second argument carries a value, and the other five are null.
        ConfigHolder.Companion.initialize(context);
        Analytics.Companion.getInstance().update(null, apiKey, null, null, null, null);
    }
}
