/*
 * Wraps one nullable value in a data class, giving value-based equality.
 */
package util.optional

data class Optional<T>(val value: T?) {

    companion object
}
