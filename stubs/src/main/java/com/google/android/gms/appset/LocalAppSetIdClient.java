// Stand-in for Play services' app set ID (play-services-appset), which needs the Play services 18 family; the app-scoped id kept in preferences.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Always returns a finished task with an app-scoped id kept in preferences; Play services can also
 * give developer scope.
 */
final class LocalAppSetIdClient implements AppSetIdClient {

    private static final String PREFS = "app_set_id_storage";
    private static final String KEY_ID = "app_set_id";

    private final Context mContext;

    LocalAppSetIdClient(Context context) {
        mContext = context;
    }

    @Override
    public Task<AppSetIdInfo> getAppSetIdInfo() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id;
        synchronized (LocalAppSetIdClient.class) {
            id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).apply();
            }
        }
        return Tasks.forResult(new AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP));
    }
}
