/*
 * Receives progress during FileDownloader's copy as a percentage of the body's declared content
 * length.
 */
package app.download

interface ProgressListener {
  fun onProgress(progress: Double)
}
