/*
 * Pairs an OkHttp request with its output file; execute() hands the request back to the
 * FileDownloader that created it.
 */
package app.download

import java.io.File
import okhttp3.Request
import result.Result2

class DownloadRequest(
  private val client: FileDownloader,
  val request: Request,
  val output: File
) {

  val progressListener: ProgressListener? = null

  suspend fun execute(): Result2<File> = client.download(this)
}
