/*
 * Runs a prepared OkHttp download on a private IO coroutine scope, streams the response body into
 * the request's output file and turns the outcome into a NetworkResult. createRequest binds a
 * Request and a File to this downloader, and DownloadRequest.execute calls back into execute,
 * which awaits an async block on that scope. The block runs the call synchronously through
 * RequestTimeoutManager.client and copies the body with writeStream, reporting percentage progress
 * as it goes. It returns FileSuccess with the media type and file extension, or ErrorResult on a
 * failed status, an empty copy or any thrown error. Each attempt is logged with its tag name, URL
 * and outcome.
 */
package download

import android.webkit.MimeTypeMap
import file.download.FileSuccess
import logging.Logger
import app.query.TaggedBody as RequestTag
import network.httpclient.RequestTimeoutManager
import network.result.ErrorResult
import network.result.NetworkResult
import okhttp3.Request
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

class FileDownloader(
    private val logger: Logger
) {

    /**
     * Has its own Job, so cancelling a caller of execute cancels only its await, not the download
     * running here.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.IO + ExceptionHandler())

    @Suppress("NOTHING_TO_INLINE")
    private inline fun log(text: String) {
        logger.log("FileDownloader", text)
    }

    /** Copies the stream into [output]; returns the number of bytes written or -1 if copying failed. */
    private fun writeStream(
        output: File,
        inputStream: InputStream,
        length: Double,
        progressListener: ProgressListener?
    ): Long {
        BufferedInputStream(inputStream).use { bufferedInputStream ->
            val fileOutputStream = FileOutputStream(output)
            var bytesCopied: Long = 0
            try {
                val buffer = ByteArray(1024)
                var bytes: Int
                while (bufferedInputStream.read(buffer).also { bytes = it } != -1) {
                    bytesCopied += bytes.toLong()
                    fileOutputStream.write(buffer, 0, bytes)
                    // Skipped when the length is unknown (-1) or zero; for example, 512 of 2048
                    // bytes reports 25.0.
                    if (length > 0) progressListener?.onProgress(bytesCopied / length * 100f)
                }
            } catch (e: Throwable) {
                // Any read or write failure yields -1, which execute treats like an empty copy.
                bytesCopied = -1
            } finally {
                fileOutputStream.close()
            }
            return bytesCopied
        }
    }

    suspend fun execute(request: DownloadRequest): NetworkResult<File> = scope.async<NetworkResult<File>> {
        val tag = request.request.tag() as? RequestTag
        val url = request.request.url
        try {
            log(("${tag?.tag?.uppercase() ?: "UNKNOWN"} $url ${tag?.requestBody}"))
            val networkResponse = RequestTimeoutManager.client.newCall(request.request).execute()
            val body = networkResponse.body
                ?: throw IllegalStateException("Response doesn't contain a file")
            val contentLength = body.contentLength()
            val mediaType = body.contentType()
            if (networkResponse.isSuccessful) {
                val bytesCopied = writeStream(request.output, body.byteStream(), contentLength.toDouble(), request.listener)
                // Zero bytes copied also counts as failure, so an empty body gives ErrorResult
                // with the HTTP code.
                if (bytesCopied > 0) {
                    // Rebuilds the type without parameters, so text/html; charset=utf-8 becomes
                    // text/html.
                    val mimeType = mediaType?.let { "${it.type}${if (it.subtype.isNotEmpty()) "/${it.subtype}" else ""}" }
                    val extension = MimeTypeMap.getSingleton()
                        .getExtensionFromMimeType(mimeType)
                    // Size uses integer division, so 1500 bytes logs as 1kb.
                    log("${tag?.tag?.uppercase() ?: "UNKNOWN"} $url code=${networkResponse.code} size=${bytesCopied / 1024}kb contentType=$mediaType ext=$extension")
                    FileSuccess(url.toString(), networkResponse.code, request.output, mediaType, extension)
                } else {
                    log(("${tag?.tag?.uppercase() ?: "UNKNOWN"} $url code=${networkResponse.code}"))
                    ErrorResult(url.toString(), networkResponse.code, UnknownError())
                }
            } else {
                body.close()
                log(("${tag?.tag?.uppercase() ?: "UNKNOWN"} $url code=${networkResponse.code}"))
                ErrorResult(url.toString(), networkResponse.code, UnknownError())
            }
        } catch (throwable: Throwable) {
            log(("${tag?.tag?.uppercase() ?: "UNKNOWN"} $url $throwable"))
            ErrorResult(
                url.toString(),
                null,
                throwable
            )
        }
    }.await()

    fun createRequest(request: Request, output: File): DownloadRequest {
        return DownloadRequest(this, request, output)
    }

    /**
     * Discards any exception that reaches the scope; execute already turns its own failures into
     * ErrorResult.
     */
    class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }

    companion object
}
