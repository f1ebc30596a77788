/*
 * Wraps a possibly null result so RxJava can emit it.
 */
package com.zennomex.core.util.activityresult

internal data class ActivityResultValue<T>(val value: T) {
    override fun toString(): String = "ActivityResult(value=$value)"
}
