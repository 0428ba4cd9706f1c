// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field that identifies a row. insert refuses a second row with the same value, and
 * insertOrUpdate overwrites the row that has it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
