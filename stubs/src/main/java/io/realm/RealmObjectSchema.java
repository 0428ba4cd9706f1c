// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm;

import java.util.HashMap;

/**
 * The stored columns of one class. Changes are applied to the rows read from the file.
 */
public class RealmObjectSchema {
    private final Store.TableData mTable;

    RealmObjectSchema(Store.TableData table) {
        mTable = table;
    }

    /**
     * Adds a column. Every stored row gets the type's default value (null, or zero / false for
     * primitive types).
     *
     * @throws IllegalArgumentException when the column already exists
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (mTable.fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + mTable.className + "': " + fieldName);
        }
        mTable.fields.put(fieldName, fieldType.getName());
        Object initial = Store.defaultValue(fieldType);
        for (HashMap<String, Object> row : mTable.rows) {
            row.put(fieldName, initial);
        }
        return this;
    }
}
