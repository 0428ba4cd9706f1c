/*
 * Checked cast on KClass: returns value unchanged, otherwise throws ClassCastException.
 */
package app.util

import kotlin.reflect.KClass

fun KClass<*>.cast(value: Any?): Any? {
    if (!isInstance(value)) {
        throw ClassCastException("Value cannot be cast to ${simpleName}")
    }
    return value
}
