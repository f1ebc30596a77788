/*
 * Success result with the payload, a non-null HTTP code and a cache flag. The cache timestamp
 * defaults to -1.
 */
package network.result

open class SuccessResult<T>(url: String, httpCode: Int, val data: T, val cache: Boolean = false, val cacheCreatedTimestamp: Long = -1L) : NetworkResult<T>(url, httpCode) {

    override fun toString() = "Success cache=$cache $data"
}
