/*
 * Screen data state: loaded data, loading, failure or empty, the last three carrying no data.
 */
package app.resids

sealed class UiResult<T> {
    class Success<T>(val data: T) : UiResult<T>()
    class Loading<T> : UiResult<T>()
    class Failure<T> : UiResult<T>()
    class Empty<T> : UiResult<T>()
}
