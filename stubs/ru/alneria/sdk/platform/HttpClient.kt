// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// An HTTP client the app may give the SDK for its requests.
package ru.alneria.sdk.platform

interface HttpClient {
    fun sendRequest(request: HttpRequest, callback: HttpResponseCallback)
}

/** One request of the SDK. */
class HttpRequest

/** Where the answer to a request goes. */
class HttpResponseCallback
