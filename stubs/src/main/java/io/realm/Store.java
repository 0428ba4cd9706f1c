// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The data of one file: the stored objects themselves, kept in memory per class, and written
 * whole to the file (Java serialization of each row's field values) on every commit. There is one
 * Store per file path, shared by all threads; a write transaction holds its lock.
 */
final class Store {
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    private final File mFile;
    private long mSchemaVersion;
    private int mOpenCount;
    private String mWrittenStamp;
    private Map<Class<?>, List<RealmObject>> mTables = new LinkedHashMap<>();
    private Map<Class<?>, List<RealmObject>> mSavedTables;
    private IdentityHashMap<RealmObject, Object[]> mSavedValues;

    /** One class as written to the file: column name → type name, and one map per row. */
    static final class TableData implements Serializable {
        private static final long serialVersionUID = 1L;
        final String className;
        final LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        final ArrayList<HashMap<String, Object>> rows = new ArrayList<>();

        TableData(String className) {
            this.className = className;
        }
    }

    private Store(File file) {
        mFile = file;
    }

    // ---- opening ------------------------------------------------------------------------------

    /**
     * Returns the store of the configuration's file and counts one more open instance. The file is
     * (re)read when the store is new, or when no instance is open and the file changed or vanished
     * since this store last wrote it.
     */
    static synchronized Store open(RealmConfiguration config) {
        Store store = STORES.get(config.getPath());
        if (store == null) {
            store = new Store(config.getFile());
            store.load(config);
            STORES.put(config.getPath(), store);
        } else if (store.mOpenCount == 0 && (!stamp(store.mFile).equals(store.mWrittenStamp)
                || store.mSchemaVersion != config.getSchemaVersion())) {
            store.load(config);
        } else if (store.mSchemaVersion != config.getSchemaVersion()) {
            throw new IllegalArgumentException("The file " + store.mFile + " is open with schema version " + store.mSchemaVersion);
        }
        store.mOpenCount++;
        return store;
    }

    static synchronized void release(Store store) {
        store.mOpenCount--;
    }

    private static String stamp(File file) {
        return file.exists() ? file.lastModified() + ":" + file.length() : "none";
    }

    @SuppressWarnings("unchecked")
    private synchronized void load(RealmConfiguration config) {
        for (List<RealmObject> rows : mTables.values()) {
            for (RealmObject row : rows) {
                row.mStore = null;
            }
        }
        mTables = new LinkedHashMap<>();
        long newVersion = config.getSchemaVersion();
        mSchemaVersion = newVersion;
        mWrittenStamp = null; // stays null if reading fails, so the next open tries again
        if (!mFile.exists()) {
            mWrittenStamp = stamp(mFile);
            return;
        }
        long oldVersion;
        LinkedHashMap<String, TableData> data;
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(mFile)))) {
            oldVersion = in.readLong();
            data = (LinkedHashMap<String, TableData>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + mFile, e);
        }
        if (oldVersion > newVersion) {
            throw new IllegalArgumentException("The file " + mFile + " has schema version " + oldVersion
                    + ", newer than the configured " + newVersion);
        }
        if (oldVersion < newVersion) {
            if (config.getMigration() == null) {
                // Realm itself reports a missing migration with RealmMigrationNeededException, but
                // this stub throws a plain IllegalStateException, so code that catches Realm's
                // exception type will not catch this one.
                throw new IllegalStateException("Migration is required: " + mFile + " has schema version "
                        + oldVersion + ", the configuration " + newVersion + " and no migration");
            }
            // The migration sees the stored classes only through this stub's RealmSchema, which
            // offers just get by simple class name, whereas Realm's RealmSchema also lets a
            // migration create, rename and remove classes.
            config.getMigration().migrate(new DynamicRealm(new RealmSchema(data)), oldVersion, newVersion);
        }
        for (TableData table : data.values()) {
            Class<?> cls;
            try {
                cls = Class.forName(table.className, true, Store.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // Rows of a stored class that cannot be loaded are dropped from memory, and the
                // next write leaves them out of the file.
                continue; // a class that no longer exists: its rows are dropped
            }
            List<RealmObject> rows = table(cls);
            for (Map<String, Object> values : table.rows) {
                RealmObject row = newInstance(cls);
                for (Field field : fields(cls)) {
                    Object value = values.get(field.getName());
                    // A stored null is skipped for a primitive field, so the field keeps the value
                    // the no-argument constructor gave it, since reflection cannot set a primitive
                    // field to null.
                    if (value != null || !field.getType().isPrimitive()) {
                        set(field, row, value);
                    }
                }
                row.mStore = this;
                rows.add(row);
            }
        }
        if (oldVersion < newVersion) {
            write();
        }
        mWrittenStamp = stamp(mFile);
    }

    // ---- rows ---------------------------------------------------------------------------------

    private List<RealmObject> table(Class<?> cls) {
        return mTables.computeIfAbsent(cls, c -> new ArrayList<>());
    }

    /** A copy of the current rows of the class, in insertion order. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> rows(Class<E> cls) {
        List<RealmObject> rows = mTables.get(cls);
        return rows == null ? new ArrayList<>() : (List<E>) new ArrayList<>(rows);
    }

    /** The stored row whose primary key equals the object's, or null (also when there is no key). */
    synchronized RealmObject findByPrimaryKey(RealmObject object) {
        Field key = primaryKey(object.getClass());
        List<RealmObject> rows = mTables.get(object.getClass());
        if (key == null || rows == null) {
            return null;
        }
        Object value = get(key, object);
        for (RealmObject row : rows) {
            if (Objects.equals(get(key, row), value)) {
                return row;
            }
        }
        return null;
    }

    synchronized void add(RealmObject row) {
        table(row.getClass()).add(row);
        row.mStore = this;
    }

    synchronized void remove(RealmObject row) {
        List<RealmObject> rows = mTables.get(row.getClass());
        if (rows != null) {
            rows.removeIf(r -> r == row);
        }
        row.mStore = null;
    }

    synchronized void clear(Class<?> cls) {
        List<RealmObject> rows = mTables.get(cls);
        if (rows != null) {
            for (RealmObject row : rows) {
                row.mStore = null;
            }
            rows.clear();
        }
    }

    // ---- transactions -------------------------------------------------------------------------

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    /** Remembers every row and its field values, so that rollback can restore them. */
    synchronized void snapshot() {
        mSavedTables = new LinkedHashMap<>();
        mSavedValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : mTables.entrySet()) {
            mSavedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            List<Field> fields = fields(entry.getKey());
            for (RealmObject row : entry.getValue()) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = get(fields.get(i), row);
                }
                mSavedValues.put(row, values);
            }
        }
    }

    synchronized void rollback() {
        for (List<RealmObject> rows : mTables.values()) {
            for (RealmObject row : rows) {
                row.mStore = null;
            }
        }
        mTables = mSavedTables;
        for (Map.Entry<RealmObject, Object[]> entry : mSavedValues.entrySet()) {
            RealmObject row = entry.getKey();
            List<Field> fields = fields(row.getClass());
            for (int i = 0; i < fields.size(); i++) {
                set(fields.get(i), row, entry.getValue()[i]);
            }
            row.mStore = this;
        }
        mSavedTables = null;
        mSavedValues = null;
    }

    /** Writes all rows to the file. On failure the transaction's changes are rolled back. */
    synchronized void commit() {
        try {
            write();
        } catch (RuntimeException e) {
            rollback();
            throw e;
        }
        mSavedTables = null;
        mSavedValues = null;
    }

    private void write() {
        LinkedHashMap<String, TableData> data = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : mTables.entrySet()) {
            TableData table = new TableData(entry.getKey().getName());
            List<Field> fields = fields(entry.getKey());
            for (Field field : fields) {
                table.fields.put(field.getName(), field.getType().getName());
            }
            for (RealmObject row : entry.getValue()) {
                HashMap<String, Object> values = new HashMap<>();
                for (Field field : fields) {
                    values.put(field.getName(), get(field, row));
                }
                table.rows.add(values);
            }
            data.put(table.className, table);
        }
        File temp = new File(mFile.getPath() + ".tmp");
        try {
            mFile.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)))) {
                out.writeLong(mSchemaVersion);
                out.writeObject(data);
            }
            Files.move(temp.toPath(), mFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + mFile, e);
        }
        mWrittenStamp = stamp(mFile);
    }

    // ---- reflection ---------------------------------------------------------------------------

    /** The stored fields of a model class: every non-static, non-transient field below RealmObject. */
    static List<Field> fields(Class<?> cls) {
        return FIELDS.computeIfAbsent(cls, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> cls, String name) {
        for (Field field : fields(cls)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' does not exist in class " + cls.getSimpleName());
    }

    static Field primaryKey(Class<?> cls) {
        for (Field field : fields(cls)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new unmanaged object of the same class with the same field values. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copyOf(E object) {
        E copy = (E) newInstance(object.getClass());
        copyValues(object, copy);
        return copy;
    }

    static void copyValues(RealmObject from, RealmObject to) {
        for (Field field : fields(from.getClass())) {
            set(field, to, get(field, from));
        }
    }

    private static RealmObject newInstance(Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(cls.getName() + " needs a no-argument constructor", e);
        }
    }

    /** null for reference types, the zero value (boxed) for primitive types. */
    static Object defaultValue(Class<?> type) {
        return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    static String simpleName(String className) {
        return className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);
    }
}
