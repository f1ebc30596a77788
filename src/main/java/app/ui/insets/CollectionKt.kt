/*
 * Membership helpers for collections, enums and classes. The any-style checks return false for an
 * empty receiver. The vararg containsAll checks that every element of the receiver is among the
 * arguments, not the other way round, so an empty receiver gives true.
 */
package app.ui.insets

import kotlin.reflect.KClass

fun <T: Enum<T>> T?.isOneOf(vararg elements: T): Boolean {
    return this != null && elements.contains(this)
}

infix fun <T> Collection<T>.containsAny(elements: Collection<T>): Boolean {
    if (isEmpty()) return false
    this.forEach { if (elements.contains(it)) return true }
    return false
}

fun <T> Collection<T>.containsAnyOf(vararg elements: T): Boolean {
    if (isEmpty()) return false
    this.forEach {
        if (elements.contains(it)) return true
    };
    return false;
}

fun <T> Collection<T>.containsAll(vararg elements: T): Boolean {
    this.forEach {
        if (!elements.contains(it)) return false
    }
    return true
}

/**
 * An empty set is replaced by the default, not only a null one.
 */
inline fun <T> Set<T>?.orDefault(defaultValue: () -> Set<T>): Set<T> {
    return if (isNullOrEmpty()) defaultValue() else this
}

fun Any?.isInstanceOfAny(vararg classes: KClass<*>): Boolean {
    if (this == null) return false
    return classes.any { kClass -> javaClass.kotlin == kClass || kClass.isInstance(this) }
}
