package network.request3

/**
 * Supplies the RequestSender that callers should use for requests.
 */
interface SenderProvider {
    fun getSender(): RequestSender
}
