// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * Conditions on fields (by their Java field names, e.g. "CouponId"), all of which must hold, and
 * an optional sort order. Nothing is read until findAll or findFirst.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<Predicate<E>> mConditions = new ArrayList<>();
    private Comparator<E> mOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqualTo(fieldName, value);
    }

    /** Rows whose value is not null and not after the given date. */
    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        Field field = field(fieldName, Date.class);
        mConditions.add(row -> {
            Date v = (Date) Store.get(field, row);
            return v != null && value != null && v.compareTo(value) <= 0;
        });
        return this;
    }

    /** Rows whose value is not null and not before the given date. */
    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        Field field = field(fieldName, Date.class);
        mConditions.add(row -> {
            Date v = (Date) Store.get(field, row);
            return v != null && value != null && v.compareTo(value) >= 0;
        });
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    /** Sorts by the first field, ties by the second and so on; rows still tied keep stored order. */
    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        mOrder = RealmResults.comparator(mClass, fieldNames, sortOrders);
        return this;
    }

    public RealmResults<E> findAll() {
        mRealm.checkOpen();
        List<E> rows = new ArrayList<>();
        for (E row : mRealm.getStore().rows(mClass)) {
            if (mConditions.stream().allMatch(condition -> condition.test(row))) {
                rows.add(row);
            }
        }
        if (mOrder != null) {
            rows.sort(mOrder);
        }
        return new RealmResults<>(mRealm, mClass, rows);
    }

    /** The first matching row (in sort order if sorted), or null when none matches. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> addEqualTo(String fieldName, Object value) {
        Field field = field(fieldName, value == null ? null : value.getClass());
        mConditions.add(row -> {
            Object v = Store.get(field, row);
            if (v instanceof Number && value instanceof Number) {
                return ((Number) v).longValue() == ((Number) value).longValue();
            }
            return v == null ? value == null : v.equals(value);
        });
        return this;
    }

    /** The field of that name, checked to hold values of the given type (null: any type). */
    private Field field(String fieldName, Class<?> valueType) {
        Field field = Store.field(mClass, fieldName);
        Class<?> fieldType = boxed(field.getType());
        boolean numbers = Number.class.isAssignableFrom(fieldType) && valueType != null && Number.class.isAssignableFrom(valueType);
        if (valueType != null && !fieldType.isAssignableFrom(valueType) && !numbers) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of " + mClass.getSimpleName() + " is a "
                    + field.getType().getSimpleName() + ", not a " + valueType.getSimpleName());
        }
        return field;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        return Store.defaultValue(type).getClass();
    }
}
