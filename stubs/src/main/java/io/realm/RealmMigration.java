// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm;

/**
 * Called once when a stored file has a lower schema version than the configuration asks for.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
