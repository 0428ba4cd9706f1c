/*
 * Concrete AppDB describing one table, Contents, and supplying its ContentsDao. i wraps a v_2.b_2
 * callback object, created with 1 and paired with two hash strings, in a v_2 helper, then builds a
 * j_2 configuration from config.a, config.b and that helper and has config.c create the result.
 * The callbacks create or drop the table, forward open events to the callbacks in the inherited
 * list h, and compare the stored table with the expected columns.
 */
package jp.syladex.sqlite;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.ContentsDao;
import dao.ContentsDao_Impl;

import db.coroutines.h_2;
import db.coroutines.o_2;
import db.coroutines.t_2;
import db.coroutines.v_2;

import o1.i_2;
import o1.j_2;

public final class AppDB_Impl extends AppDB {
    private volatile ContentsDao contentsDao;

    @Override
    public ContentsDao getContentsDao() {
        // Same double-checked pattern as AppDB.getOrCreate: the volatile field is read without a
        // lock, then re-read under this so only one ContentsDao_Impl is created.
        if (this.contentsDao != null) return this.contentsDao;
        synchronized (this) {
            if (this.contentsDao == null) this.contentsDao = new ContentsDao_Impl(this);
            return this.contentsDao;
        }
    }

    @Override
    protected o_2 h() {
        final HashMap shadowTables = new HashMap<Object, Object>(0);
        final HashMap viewTables = new HashMap<Object, Object>(0);
        // Both maps are empty, and Contents is the only table name passed.
        return new o_2(this, shadowTables, viewTables, "Contents");
    }

    @Override
    protected j_2 i(final h_2 config) {
        final v_2 openHelper = new v_2(config, new v_2.b_2(1) {
            // Creates the Contents table and the identity record.
            @Override
            public void a(final i_2 db) {
                // IF NOT EXISTS makes a repeat run keep the existing table; every column is NOT
                // NULL and _id is the primary key, the same fourteen columns that g checks.
                db.s("CREATE TABLE IF NOT EXISTS `Contents` (`_id` INTEGER NOT NULL, `content_popup_interval` INTEGER NOT NULL, `content_popup_event` INTEGER NOT NULL, `conditional_content_expires` INTEGER NOT NULL, `content_url` TEXT NOT NULL, `content_rich_url` TEXT NOT NULL, `content_image_url` TEXT NOT NULL, `content_title` TEXT NOT NULL, `content_message` TEXT NOT NULL, `content_thumbnail_rect` TEXT NOT NULL, `content_pub_from` TEXT NOT NULL, `content_pub_from_date` INTEGER NOT NULL, `content_pub_to` TEXT NOT NULL, `content_pub_to_date` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE with the fixed id 42 keeps a single row; its hash is the same
                // literal as the first string passed to v_2 below.
                db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '33e754589520953b2588820c3a3847e4')");
            }

            // Drops the Contents table and notifies the registered callbacks.
            @Override
            public void b(final i_2 db) {
                db.s("DROP TABLE IF EXISTS `Contents`");
                // h is inherited from t_2 and may be null; each element is cast to t_2.b_2 and its
                // b is called in list order.
                if (AppDB_Impl.this.h != null) {
                    for (int size = AppDB_Impl.this.h.size(), index = 0; index < size; ++index) {
                        ((t_2.b_2) AppDB_Impl.this.h.get(index)).b(db);
                    }
                }
            }

            @Override
            public void c(final i_2 db) {
                // Does no schema work; it only calls a on each callback in list order.
                if (AppDB_Impl.this.h != null) {
                    for (int size = AppDB_Impl.this.h.size(), index = 0; index < size; ++index) {
                        ((t_2.b_2) AppDB_Impl.this.h.get(index)).a(db);
                    }
                }
            }

            // Keeps the opened database and notifies the registered callbacks.
            @Override
            public void d(final i_2 db) {
                // a is set and x(db) runs before any callback's c, so every callback runs after
                // both.
                AppDB_Impl.this.a = db;
                AppDB_Impl.this.x(db);
                if (AppDB_Impl.this.h != null) {
                    for (int size = AppDB_Impl.this.h.size(), index = 0; index < size; ++index) {
                        ((t_2.b_2) AppDB_Impl.this.h.get(index)).c(db);
                    }
                }
            }

            @Override
            public void e(final i_2 db) {
            }

            @Override
            public void f(final i_2 db) {
                m1.b_2.a(db);
            }

            // Checks that the stored Contents table matches the expected schema.
            @Override
            public v_2.c_2 g(final i_2 db) {
                final HashMap<String, m1.e_2.a_2> columns = new HashMap<>(14);
                // Each entry mirrors a column of the CREATE statement with the same type and true
                // as the third argument; the fourth argument is 1 only for _id, the primary key
                // there.
                columns.put("_id", new m1.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
                columns.put("content_popup_interval", new m1.e_2.a_2("content_popup_interval", "INTEGER", true, 0, null, 1));
                columns.put("content_popup_event", new m1.e_2.a_2("content_popup_event", "INTEGER", true, 0, null, 1));
                columns.put("conditional_content_expires", new m1.e_2.a_2("conditional_content_expires", "INTEGER", true, 0, null, 1));
                columns.put("content_url", new m1.e_2.a_2("content_url", "TEXT", true, 0, null, 1));
                columns.put("content_rich_url", new m1.e_2.a_2("content_rich_url", "TEXT", true, 0, null, 1));
                columns.put("content_image_url", new m1.e_2.a_2("content_image_url", "TEXT", true, 0, null, 1));
                columns.put("content_title", new m1.e_2.a_2("content_title", "TEXT", true, 0, null, 1));
                columns.put("content_message", new m1.e_2.a_2("content_message", "TEXT", true, 0, null, 1));
                columns.put("content_thumbnail_rect", new m1.e_2.a_2("content_thumbnail_rect", "TEXT", true, 0, null, 1));
                columns.put("content_pub_from", new m1.e_2.a_2("content_pub_from", "TEXT", true, 0, null, 1));
                columns.put("content_pub_from_date", new m1.e_2.a_2("content_pub_from_date", "INTEGER", true, 0, null, 1));
                columns.put("content_pub_to", new m1.e_2.a_2("content_pub_to", "TEXT", true, 0, null, 1));
                columns.put("content_pub_to_date", new m1.e_2.a_2("content_pub_to_date", "INTEGER", true, 0, null, 1));
                // The expected schema has no foreign keys and no indices.
                final HashSet foreignKeys = new HashSet<>(0);
                final HashSet indices = new HashSet<>(0);
                final m1.e_2 expected = new m1.e_2("Contents", columns, foreignKeys, indices);
                final m1.e_2 existing = m1.e_2.a(db, "Contents");
                // On mismatch the result carries false and a message with both descriptions; on a
                // match it carries true and no message.
                if (!expected.equals(existing)) {
                    final String message = "Contents(jp.syladex.sqlite.entities.ContentsTable).\n Expected:\n" + expected + "\n Found:\n" + existing;
                    return new v_2.c_2(false, message);
                }
                return new v_2.c_2(true, null);
            }
        }, "33e754589520953b2588820c3a3847e4", "b871beaee9be9ff3dad52b1f519bd1ee");
        // config.a and config.b go straight into the builder together with the helper made above.
        final j_2.b_2 configuration = j_2.b_2.a(config.a).d(config.b).c(openHelper).b();
        return config.c.a(configuration);
    }

    @Override
    public List k(final Map autoMigrationSpecs) {
        // An empty list: no l1.b_2 entries are returned for any input map.
        return Arrays.asList(new l1.b_2[0]);
    }

    @Override
    public Set q() {
        return new HashSet<>();
    }

    @Override
    protected Map r() {
        final HashMap converters = new HashMap<>();
        // ContentsDao is the only key, mapped to whatever ContentsDao_Impl.getImplementation
        // returns.
        converters.put(ContentsDao.class, ContentsDao_Impl.getImplementation());
        return converters;
    }
}
