/*
 * Success variant of Result2 that carries an HTTP code, a body and a cache flag. The flag defaults
 * to false and the timestamp to -1.
 */
package result

open class SuccessResult<out T>(
    private val httpCode: Int,
    private val response: T,
    private val cache: Boolean = false,
    private val cacheCreatedTimestamp: Long = -1
) : Result2<T>() {

    fun isCached(): Boolean {
        return cache
    }

    fun getCode(): Int {
        return httpCode
    }

    fun getBody(): T {
        return response
    }

    /**
     * The text holds the cache flag and the body but not the HTTP code.
     */
    override fun toString(): String {
        return "Success cache=" + this.cache + " " + this.response
    }
}
