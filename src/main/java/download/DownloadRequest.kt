/*
 * Pairs an OkHttp request with its target file and hands itself to the owning FileDownloader to
 * run.
 */
package download

import network.result.NetworkResult
import okhttp3.Request
import java.io.File

class DownloadRequest(
    private val client: FileDownloader,
    val request: Request,
    val output: File
) {

    val listener: ProgressListener? = null

    suspend fun execute(): NetworkResult<File> {
        return client.execute(this)
    }

}
