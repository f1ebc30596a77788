/*
 * Sealed states for a loaded value: success with a value, loading, empty or failure.
 */
package app.core.mvp

sealed class Resource<T> {
    class Success<T>(val value: T) : Resource<T>()
    class Loading<T> : Resource<T>()
    class Empty<T> : Resource<T>()
    class Failure<T> : Resource<T>()
}
