package app.io

import java.io.EOFException
import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

/**
 * Implementation of the [ForwardingSink] which reports all [IOException]s to [onException] instead of propagating them.
 * After the first failure, written data is discarded and flushes are skipped.
 *
 * @property onException callback to be invoked in the case when exception happens
 */
open class SafeForwardingSink(delegate: Sink, private val onException: (IOException) -> Unit) : ForwardingSink(delegate) {
    /**
     * Stays true once any write, flush or close has failed; nothing resets it, so the sink is dead
     * for good after one error.
     */
    private var failed: Boolean = false

    override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun flush() {
        if (failed) return

        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    @Throws(EOFException::class)
    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            // Consume the bytes anyway so the caller's buffer drains as if the write succeeded and
            // it does not loop on unsent data.
            source.skip(byteCount)
            return
        }

        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }
}
