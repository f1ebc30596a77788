/*
 * Base for network results. It holds the url and a nullable HTTP code, and every subclass must
 * supply toString.
 */
package network.result

abstract class NetworkResult<T>(val url: String, val httpCode: Int?) {

    abstract override fun toString(): String
}
