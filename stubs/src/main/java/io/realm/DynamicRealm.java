// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm;

/**
 * The stored data as it was read from the file, before it is turned into model objects. Handed
 * to RealmMigration.migrate.
 */
public class DynamicRealm {
    private final RealmSchema mSchema;

    DynamicRealm(RealmSchema schema) {
        mSchema = schema;
    }

    public RealmSchema getSchema() {
        return mSchema;
    }
}
