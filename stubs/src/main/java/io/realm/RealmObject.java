// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm;

/**
 * Base of the stored model classes. An object found through a query is the stored row itself, so
 * setters called on it inside a transaction change the stored data.
 */
public abstract class RealmObject {
    /** The store holding this object as a row; null while unmanaged or after deletion. */
    transient Store mStore;

    /**
     * Removes this row. Must run inside a write transaction.
     *
     * @throws IllegalStateException when the object is not stored or there is no transaction
     */
    public final void deleteFromRealm() {
        Store store = mStore;
        if (store == null) {
            throw new IllegalStateException("Object is not managed by Realm, or was already deleted");
        }
        store.checkInTransaction();
        store.remove(this);
    }
}
