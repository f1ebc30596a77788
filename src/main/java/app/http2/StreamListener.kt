/*
 * Per-stream callbacks keyed by stream id, covering headers, body data and resets. IGNORE is a
 * shared listener that answers true to every Boolean callback and does nothing on reset.
 */
package app.http2

import app.empty.Source
import java.io.IOException

interface StreamListener {
    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean

    fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean

    @Throws(IOException::class)
    fun onData(streamId: Int, source: Source, byteCount: Int, last: Boolean): Boolean

    fun onReset(streamId: Int, errorCode: ErrorCode)

    companion object {
        @JvmField
        val IGNORE: StreamListener = IgnoringStreamListener()

        // Accepts every event and skips any incoming data.
        private class IgnoringStreamListener : StreamListener {
            override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean {
                return true
            }

            override fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean {
                return true
            }

            @Throws(IOException::class)
            override fun onData(streamId: Int, source: Source, byteCount: Int, last: Boolean): Boolean {
                // The bytes must still be consumed, so the source moves past this payload even
                // though it is discarded.
                source.skip(byteCount.toLong())
                return true
            }

            override fun onReset(streamId: Int, errorCode: ErrorCode) {
            }
        }
    }
}
