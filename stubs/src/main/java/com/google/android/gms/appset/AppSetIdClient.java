// Stand-in for Play services' app set ID (play-services-appset), which needs the Play services 18 family; the client.
package com.google.android.gms.appset;

import com.google.android.gms.tasks.Task;

public interface AppSetIdClient {

    Task<AppSetIdInfo> getAppSetIdInfo();
}
