/*
 * Failure result that carries the thrown error, its url and an optional HTTP code.
 */
package network.result

class ErrorResult<T>(url: String, httpCode: Int? = null, val error: Throwable) : NetworkResult<T>(url, httpCode) {
    override fun toString() = "Error ${error.message}"
}
