package com.zennomex.network.http

/**
 * HTTP status classes of the API's replies.
 */
object HttpCodes {
    /** 5xx: the server failed to handle a valid request. */
    @JvmStatic
    fun isServerError(code: Int): Boolean = code in 500..599
}
