/*
 * Binds the HttpClient interface to native code; sendRequest acts on the native object at
 * nativePtr.
 */
package ru.alneria.sdk.platform

import ru.alneria.sdk.NativeObject

internal class HttpClientImpl(nativePtr: Long) : NativeObject(nativePtr), HttpClient {
    external override fun sendRequest(request: HttpRequest, callback: HttpResponseCallback)

    companion object {}
}
