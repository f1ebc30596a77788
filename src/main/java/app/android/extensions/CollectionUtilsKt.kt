/*
 * Membership and type tests for enums, collections and arbitrary values.
 */
package app.android.extensions

import kotlin.reflect.KClass

/**
 * A null receiver is never one of the elements.
 */
fun <T : Enum<T>> T?.isOneOf(
    vararg elements: T
): Boolean =
    this != null && elements.contains(this)

infix fun <T> Collection<T>.containsAnyOf(elements: Collection<T>): Boolean =
    if (isEmpty()) false else any(elements::contains)

fun <T> Collection<T>.containsAnyVararg(vararg elements: T): Boolean =
    if (isEmpty()) false else any(elements::contains)

/**
 * True when every element of this collection is among elements, so an empty receiver gives true.
 */
fun <T> Collection<T>.containsAll(vararg elements: T): Boolean =
    all(elements::contains)

/**
 * Unlike the standard ifEmpty, this also substitutes the default for a null set.
 */
inline fun <T> Set<T>?.ifEmpty(defaultValue: () -> Set<T>): Set<T> =
    if (isNullOrEmpty()) defaultValue() else this

/**
 * Null gives false; subclass instances match through isInstance.
 */
fun Any?.isInstanceOfAny(vararg classes: KClass<*>): Boolean {
    if (this == null) return false
    for (kClass in classes) {
        if (this::class == kClass || kClass.isInstance(this))
            return true
    }
    return false
}
