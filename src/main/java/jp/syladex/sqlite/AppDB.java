/*
 * Abstract database type with one shared instance slot in a volatile static field, reached through
 * the Companion singleton. getOrCreate builds the instance on first use with double-checked
 * locking, and clear empties the slot so the next getOrCreate builds a new one.
 */
package jp.syladex.sqlite;

import android.content.Context;

import dao.ContentsDao;

import db.coroutines.s_2;
import db.coroutines.t_2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AppDB extends t_2 {

    public abstract ContentsDao getContentsDao();

    public static final Companion companion = new Companion(null);

    /**
     * volatile so a thread reading outside the lock in getOrCreate sees a fully built instance
     * stored by another thread.
     */
    private static volatile AppDB instance;

    public static final AppDB getStoredInstance() {
        return instance;
    }

    public static final void setStoredInstance(final AppDB db) {
        AppDB.instance = db;
    }

    public static final class Companion{

        public final AppDB getInstance() {
            return AppDB.getStoredInstance();
        }

        public final void setInstance(final AppDB db) {
            AppDB.setStoredInstance(db);
        }

        public final void clear() {
            // Only empties the slot; the database is not closed here.
            setInstance(null);
        }

        public final AppDB getOrCreate(final Context context) {
            AppDB instance = getInstance();
            if (instance == null) {
                // The unlocked read skips locking once an instance exists; re-reading under the
                // lock keeps two first callers from both building one.
                synchronized (this) {
                    instance = getInstance();
                    if (instance == null) {
                        instance = (AppDB) s_2.a(context, AppDB.class, "sugi_db").c().d();
                        AppDB.companion.setInstance(instance);
                    }
                }
            }
            return instance;
        }

        public Companion(final DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private Companion() {
        }
    }
}
