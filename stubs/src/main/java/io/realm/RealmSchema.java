// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm;

import java.util.Map;

/**
 * The classes of a stored file, looked up by simple class name (e.g. "CouponRealm").
 */
public class RealmSchema {
    private final Map<String, Store.TableData> mTables;

    RealmSchema(Map<String, Store.TableData> tables) {
        mTables = tables;
    }

    /**
     * Returns the schema of the named class, or null when the file holds no such class.
     */
    public RealmObjectSchema get(String className) {
        for (Store.TableData table : mTables.values()) {
            if (Store.simpleName(table.className).equals(className)) {
                return new RealmObjectSchema(table);
            }
        }
        return null;
    }
}
