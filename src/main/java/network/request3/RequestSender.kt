package network.request3

/**
 * Sends a request body to a URL and returns an integer result.
 */
interface RequestSender {
    fun sendRequest(url: String, requestBody: String): Int
}
