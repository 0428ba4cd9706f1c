// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * An open view of the data in the app's files directory. getDefaultInstance returns one instance
 * per thread and file, counted: each call needs its own close, and only the last close really
 * closes it. So a nested getDefaultInstance / close inside an open transaction leaves the
 * transaction running. A last close with the transaction still open rolls it back.
 */
public class Realm {
    private static volatile File sInitDirectory;
    private static volatile RealmConfiguration sDefaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> INSTANCES = ThreadLocal.withInitial(HashMap::new);

    private final Store mStore;
    private final String mPath;
    private final Thread mThread = Thread.currentThread();
    private int mReferenceCount;
    private boolean mInTransaction;

    /** Work run by executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Store store, String path) {
        mStore = store;
        mPath = path;
    }

    /**
     * Roots the data at context.getFilesDir() and makes a configuration with schema version 0 the
     * default, until setDefaultConfiguration replaces it.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        sInitDirectory = context.getFilesDir();
        sDefaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static File getInitDirectory() {
        return sInitDirectory;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = sDefaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before calling getDefaultInstance()");
        }
        Map<String, Realm> instances = INSTANCES.get();
        Realm realm = instances.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(Store.open(configuration), configuration.getPath());
            instances.put(configuration.getPath(), realm);
        }
        realm.mReferenceCount++;
        return realm;
    }

    /**
     * Ends one getDefaultInstance. The last one rolls back an uncommitted transaction and makes
     * this instance and its results unusable. Closing an already closed instance does nothing.
     */
    public void close() {
        checkThread();
        if (mReferenceCount == 0) {
            return;
        }
        if (mReferenceCount == 1 && mInTransaction) {
            cancelTransaction();
        }
        if (--mReferenceCount == 0) {
            INSTANCES.get().remove(mPath);
            Store.release(mStore);
        }
    }

    // ---- transactions -------------------------------------------------------------------------

    /**
     * Starts a write transaction, waiting while another thread has one open.
     *
     * @throws IllegalStateException when this instance is already in a transaction
     */
    public void beginTransaction() {
        checkOpen();
        if (mInTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        mStore.writeLock.lock();
        mStore.snapshot();
        mInTransaction = true;
    }

    /** Makes the transaction's changes permanent and writes them to the file. */
    public void commitTransaction() {
        checkInTransaction();
        try {
            mStore.commit();
        } finally {
            endTransaction();
        }
    }

    /** Undoes every change of the transaction, including setter calls on stored objects. */
    public void cancelTransaction() {
        checkInTransaction();
        mStore.rollback();
        endTransaction();
    }

    private void endTransaction() {
        mInTransaction = false;
        mStore.writeLock.unlock();
    }

    /** Runs the work in a transaction: committed when it returns, cancelled when it throws. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (mInTransaction) {
                cancelTransaction();
            }
            throw e;
        }
        commitTransaction();
    }

    // ---- reading and writing ------------------------------------------------------------------

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores a copy of the object; the object itself stays unmanaged.
     *
     * @throws IllegalArgumentException when a row with the same primary key exists
     */
    public void insert(RealmObject object) {
        checkInTransaction();
        if (mStore.findByPrimaryKey(object) != null) {
            throw new IllegalArgumentException("Primary key value already exists in " + object.getClass().getSimpleName() + ": "
                    + Store.get(Store.primaryKey(object.getClass()), object));
        }
        mStore.add(Store.copyOf(object));
    }

    /**
     * Stores the object's values: over the row with the same primary key when there is one
     * (objects already holding that row see the new values), otherwise as a new row (a copy; the
     * object itself stays unmanaged). Without a primary key this is insert.
     */
    public void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        if (object.mStore == mStore) {
            return; // already the stored row itself
        }
        RealmObject existing = mStore.findByPrimaryKey(object);
        if (existing != null) {
            Store.copyValues(object, existing);
        } else {
            mStore.add(Store.copyOf(object));
        }
    }

    /** Deletes every row of the class. */
    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        mStore.clear(clazz);
    }

    // ---- helpers ------------------------------------------------------------------------------

    Store getStore() {
        return mStore;
    }

    private void checkThread() {
        if (Thread.currentThread() != mThread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    void checkOpen() {
        checkThread();
        if (mReferenceCount == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!mInTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
