/*
 * Receives download progress from FileDownloader as a percentage of the content length.
 */
package download

fun interface ProgressListener {

    fun onProgress(progress: Double)

}
