/*
 * An immutable snapshot of an install's status, error code and download progress in bytes.
 */
package appupdate

public data class InstallState(
    val status: Int,
    val errorCode: Int,
    val bytesDownloaded: Long,
    val totalBytesToDownload: Long
)
