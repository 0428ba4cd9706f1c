// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The stored objects a query found. Rows deleted later drop out of size() and get(); an iterator
 * walks the rows present when it was made, so rows may be deleted while iterating.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<E> mRows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        mRealm = realm;
        mClass = clazz;
        mRows = rows;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(current())).iterator();
    }

    /** New results with the same rows sorted by the field; ties keep their order. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> rows = new ArrayList<>(current());
        rows.sort(comparator(mClass, new String[]{fieldName}, new Sort[]{sortOrder}));
        return new RealmResults<>(mRealm, mClass, rows);
    }

    /**
     * Deletes every row of these results. Must run inside a write transaction.
     *
     * @return false when there was nothing to delete
     */
    public boolean deleteAllFromRealm() {
        mRealm.checkOpen();
        mRealm.getStore().checkInTransaction();
        List<E> rows = current();
        boolean deleted = !rows.isEmpty();
        for (E row : rows) {
            mRealm.getStore().remove(row);
        }
        mRows.clear();
        return deleted;
    }

    private List<E> current() {
        mRealm.checkOpen();
        mRows.removeIf(row -> row.mStore != mRealm.getStore());
        return mRows;
    }

    /** Orders rows by the fields in turn; null sorts before any value in ASCENDING order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <E extends RealmObject> Comparator<E> comparator(Class<E> clazz, String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length == 0 || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders must match and not be zero");
        }
        Comparator<E> result = null;
        for (int i = 0; i < fieldNames.length; i++) {
            Field field = Store.field(clazz, fieldNames[i]);
            Comparator<E> one = (a, b) -> {
                Comparable x = (Comparable) Store.get(field, a);
                Comparable y = (Comparable) Store.get(field, b);
                if (x == null || y == null) {
                    return x == y ? 0 : (x == null ? -1 : 1);
                }
                return x.compareTo(y);
            };
            if (sortOrders[i] == Sort.DESCENDING) {
                one = one.reversed();
            }
            result = result == null ? one : result.thenComparing(one);
        }
        return result;
    }
}
