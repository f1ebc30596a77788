package network.result

/**
 * httpCode may be null here and in ErrorResult, but SuccessResult always passes an Int.
 */
abstract class NetworkResult<T>(private val url: String, private val httpCode: Int?) {
    fun getHttpCode(): Int? {
        return this.httpCode
    }

    fun getUrl(): String {
        return url
    }

    /**
     * Each subclass must give its own text form.
     */
    abstract override fun toString(): String
}
