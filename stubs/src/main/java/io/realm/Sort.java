// Stand-in replacing Realm for running on a JVM (Robolectric); not Realm itself.
package io.realm;

/**
 * Sort order of a query or of results. Null values sort before all others in ASCENDING order.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
