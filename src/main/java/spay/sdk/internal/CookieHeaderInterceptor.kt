/*
 * Builds an OkHttp interceptor that adds headers to each outgoing request, logs the request and
 * response, and captures session state from the response headers. Set-Cookie values are matched
 * with the cookie handler's regex and routed by prefix. Refresh data and id key are saved to
 * persistent storage, while geo-sticky and SP-D-M values are kept on the cookie handler. An
 * x-pod-sticky header, when present, overwrites the pod sticky value. The response is returned
 * unchanged.
 */
package spay.sdk.internal

import okhttp3.Interceptor
import okhttp3.Response

object CookieHeaderInterceptor {
    fun createInterceptor(
        httpHeadersHandler: HttpHeadersHandler,
        globalExceptionHandler: GlobalExceptionHandler
    ): Interceptor {
        return Interceptor { chain ->
            intercept(httpHeadersHandler, globalExceptionHandler, chain)
        }
    }

    fun intercept(
        httpHeadersHandler: HttpHeadersHandler,
        globalExceptionHandler: GlobalExceptionHandler,
        chain: Interceptor.Chain
    ): Response {
        val request = chain.request()
        // The cast requires the DefaultHttpHeadersHandler implementation, and any other
        // HttpHeadersHandler throws ClassCastException here.
        val headersHandler = httpHeadersHandler as DefaultHttpHeadersHandler
        val updatedRequest = headersHandler.addRequestHeaders(request)

        RequestLogger.logRequest(updatedRequest)
        val response = chain.proceed(updatedRequest)
        RequestLogger.logResponse(response)

        // Picks the session cookies out of the Set-Cookie headers and stores them
        val cookieHandler = headersHandler.cookieHandler
        // All Set-Cookie values are joined into one list string such as "[a=1; Path=/, b=2]". With
        // no such header the lookup is null, and toString searches the text "null".
        val setCookie = response.headers.toMultimap()["set-cookie"].toString()
        for (match in cookieHandler.cookieRegex.findAll(setCookie).toList()) {
            val cookie = when {
                match.value.startsWith("X-Sdk-Refresh-Data") -> RefreshDataCookie
                match.value.startsWith("X-Sdk-Id-Key") -> SdkIdKeyCookie
                match.value.startsWith("X-Geo-Sticky") -> GeoStickyCookie
                match.value.startsWith("X-SP-D-M") -> SpDmCookie
                else -> null
            }
            if (cookie != null) {
                val value = match.value
                when (cookie) {
                    is SpDmCookie -> if (cookie == SpDmCookie) {
                        // A blank match leaves the earlier spDm in place.
                        cookieHandler.spDm = value.takeUnless { it.isBlank() } ?: cookieHandler.spDm
                    }
                    is GeoStickyCookie -> if (cookie == GeoStickyCookie) {
                        cookieHandler.geoSticky = value
                    }
                    is StoredCookie -> if (cookie == RefreshDataCookie) {
                        cookieHandler.storage.save("X-Sdk-Refresh-Data", value)
                    } else if (cookie == SdkIdKeyCookie) {
                        cookieHandler.storage.save("X-Sdk-Id-Key", value)
                    }
                }
            }
        }

        val podStickyHandler = headersHandler.podStickyHandler
        val podSticky = response.headers["x-pod-sticky"]
        if (podSticky != null) {
            podStickyHandler.podSticky = podSticky
        }

        return response
    }
}
