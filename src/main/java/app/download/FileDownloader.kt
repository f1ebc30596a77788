/*
 * Downloads an HTTP response body into a file on a private IO coroutine scope and returns the
 * outcome as a Result2. createRequest binds each DownloadRequest to this instance, and
 * DownloadRequest.execute calls back into download. download executes the call, streams a
 * successful body into the output file through copyStream, then returns a CachedFileResponse with
 * code, file, content type and extension. When nothing was written or an exception is thrown, it
 * returns an ErrorResult. Each step is logged through TaggedLogger.
 */
package app.download

import android.webkit.MimeTypeMap
import app.cache4.CachedFileResponse
import app.httpclient.TimeoutHttpClient
import app.log.TaggedLogger
import app.query.TaggedBody
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import okhttp3.Request
import result.ErrorResult
import result.Result2

/**
 * Any exceptions during the download will only be logged.
 */
class FileDownloader(
  private val logger: TaggedLogger
) {

  /**
   * SupervisorJob keeps one failing download from cancelling the others in this scope.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + DownloadExceptionHandler(CoroutineExceptionHandler))

  /**
   * The returned request keeps a reference to this downloader, which is why execute() needs no
   * client argument.
   */
  fun createRequest(
    request: Request,
    output: File,
  ): DownloadRequest {
    return DownloadRequest(
      client = this,
      request = request,
      output = output
    )
  }

  /**
   * The work runs in this class's own scope, not the caller's. Cancelling the caller stops the
   * await but not the download already started.
   */
  suspend fun download(
    request: DownloadRequest
  ): Result2<File> =
    scope.async<Result2<File>> {
      // The tag is used only for log text; any other tag type logs "UNKNOWN" and a null body.
      val requestTag = request.request.tag() as? TaggedBody

      try {
        log("${requestTag?.tag?.uppercase() ?: "UNKNOWN"} ${request.request.url} ${requestTag?.requestBody}")

        // Blocking execute is acceptable here because the scope runs on Dispatchers.IO.
        val response = TimeoutHttpClient.client.newCall(request.request).execute()
        val body = response.body ?: throw IllegalStateException("Response doesn't contain a file")

        // contentLength() is -1 when the server sends no length; then no progress is reported.
        val totalSize = body.contentLength().toDouble()
        val contentType = body.contentType()

        // A non-success code closes the body unread and yields size 0, which falls into the error
        // branch below.
        val size = if (response.isSuccessful) { // Only for HTTP responses with codes [200..300)
          copyStream(
            output = request.output,
            inputStream = body.byteStream(),
            length = totalSize,
            progressListener = request.progressListener
          )
        } else {
          body.close()
          0L
        }

        // An empty success body (0) and a failed copy (-1) both end in ErrorResult.
        if (size > 0) {
          // A content type of image/png gives "image/png"; if the subtype is empty, only the type
          // is used.
          val type = if (!contentType?.subtype.isNullOrEmpty()) {
            "${contentType?.type}/${contentType?.subtype}"
          } else {
            contentType?.type
          }

          // For "image/png" this lookup yields "png"; unknown types give null.
          val fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)

          // Integer division, so 1500 bytes logs as size=1kb.
          log("${requestTag?.tag?.uppercase() ?: "UNKNOWN"} ${request.request.url} code=${response.code} size=${size / 1024}kb contentType=$contentType ext=$fileExtension")

          CachedFileResponse(
            code = response.code,
            file = request.output,
            contentType = contentType,
            fileExtension = fileExtension
          )
        } else {
          log("${requestTag?.tag?.uppercase() ?: "UNKNOWN"} ${request.request.url} code=${response.code}")

          // This result carries no HTTP code; the code appears only in the log line above.
          ErrorResult(UnknownError())
        }
      } catch (t: Throwable) {
        // Catches timeouts, I/O errors and the missing-body IllegalStateException alike, logging
        // and wrapping each.
        val errorMessage = "${requestTag?.tag?.uppercase() ?: "UNKNOWN"} ${request.request.url} $t"

        log(errorMessage)

        ErrorResult(t)
      }
    }.await()

  private fun log(text: String) {
    logger.verbose("FileDownloader", text)
  }

  /**
   * Returns the number of bytes written, or -1 if reading or writing throws. use closes the input
   * and the response stream beneath it.
   */
  private fun copyStream(
    output: File,
    inputStream: InputStream,
    length: Double,
    progressListener: ProgressListener?
  ): Long {
    return BufferedInputStream(inputStream).use { input ->
      val outputStream = FileOutputStream(output)
      // A failed copy is reported as -1 instead of an exception
      try {
        // Copies in 1 KB chunks.
        val data = ByteArray(1024)
        var total: Long = 0
        var count: Int

        while (input.read(data).also { count = it } != -1) {
          total += count.toLong()
          outputStream.write(data, 0, count)

          // Percentage of the declared length, e.g. 512 of 2048 bytes reports 25.0. It is skipped
          // when the length is -1 or 0.
          if (length > 0) progressListener?.onProgress((total / length) * 100)
        }

        total
      } catch (t: Throwable) {
        -1L
      } finally {
        // Closes the file on both the success and failure paths.
        outputStream.close()
      }
    }
  }

  companion object
}
