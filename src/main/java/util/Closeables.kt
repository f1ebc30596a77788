package util

/**
 * Closes things whose failure to close is of no interest to the caller (e.g. the map SDK's channel
 * subscriptions on release).
 */
object Closeables {
    @JvmStatic
    fun closeQuietly(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }
}
