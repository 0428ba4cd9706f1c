// Stand-in for Play services' app set ID (play-services-appset), which needs the Play services 18 family; the app-scoped id.
package com.google.android.gms.appset;

import android.content.Context;

/**
 * The app set ID client. Here the id is app-scoped: a random id made once and kept in the app's
 * preferences, as the library does when Play services cannot give one.
 */
public final class AppSet {

    private AppSet() {
    }

    public static AppSetIdClient getClient(Context context) {
        return new LocalAppSetIdClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
