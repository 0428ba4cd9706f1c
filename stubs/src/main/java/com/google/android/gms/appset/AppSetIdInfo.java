// Stand-in for Play services' app set ID (play-services-appset), which needs the Play services 18 family; the id and its scope.
package com.google.android.gms.appset;

public class AppSetIdInfo {

    public static final int SCOPE_APP = 1;
    public static final int SCOPE_DEVELOPER = 2;

    private final String mId;
    private final int mScope;

    public AppSetIdInfo(String id, int scope) {
        mId = id;
        mScope = scope;
    }

    public String getId() {
        return mId;
    }

    public int getScope() {
        return mScope;
    }
}
