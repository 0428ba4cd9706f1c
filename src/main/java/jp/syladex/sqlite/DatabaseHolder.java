package jp.syladex.sqlite;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import repository.ContentDao;

/**
 * Gives lazy access to the shared AppDB and to a ContentDao wrapped around its ContentsDao.
 * Reading the dao resolves the database lazy first, and that lazy uses DatabaseLoader, which
 * returns AppDB.companion.getOrCreate for the context.
 */
public final class DatabaseHolder {
    private final Lazy database;
    private final Lazy dao;

    private final AppDB getDatabase() {
        return (AppDB)this.database.getValue();
    }

    /**
     * Resolves the database lazy, creating it if nothing has read it yet, calls f only when z
     * reports true, then clears the shared slot; this holder's lazy keeps returning the instance
     * it already resolved.
     */
    public final void close() {
        if (this.getDatabase().z()) {
            this.getDatabase().f();
        }

        AppDB.companion.clear();
    }

    public final ContentDao getDao() {
        return (ContentDao)this.dao.getValue();
    }

    public DatabaseHolder(final Context context) {
        super();
        this.database = LazyKt.lazy(new DatabaseLoader(context));
        final class DaoLoader extends Lambda implements Function0 {
            DaoLoader() { super(0); }

            @Override
            public final ContentDao invoke() {
                return new ContentDao(DatabaseHolder.databaseOf(DatabaseHolder.this).getContentsDao());
            }
        }
        this.dao = LazyKt.lazy(new DaoLoader());
    }

    public static final AppDB databaseOf(DatabaseHolder holder) {
        return holder.getDatabase();
    }
}
