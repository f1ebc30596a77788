/*
 * checkResponse throws this Throwable when HttpCodes classes the Retrofit response code as a
 * server error. Any other code returns silently.
 */
package com.zennomex.core.exception

import com.zennomex.network.http.HttpCodes
import retrofit2.Response

class ServerErrorException : Throwable() {
    companion object ResponseValidator {
        fun checkResponse(response: Response<*>) {
            if (HttpCodes.isServerError(response.code())) throw ServerErrorException()
        }
    }
}
