/*
 * Sealed base for results that makes each subclass define its own toString.
 */
package result

sealed class Result2<out T> {
    abstract override fun toString(): String
}
