package app.update3

/**
 * Snapshot of an update's install progress; both byte counts are Long so large downloads don't
 * overflow Int.
 */
data class InstallState(
    /**
     * The status code describing the current status of an update to this application.
     */
    val status: Int,

    /**
     * The error code reported during a failed update.
     */
    val errorCode: Int,

    /**
     * The number of bytes downloaded so far.
     */
    val bytesDownloaded: Long,

    /**
     * The total bytes to be downloaded.
     */
    val totalBytesToDownload: Long,
)
