/*
 * Turns a byte count into a size string, dividing by 1024 per step until the value is under 1024
 * or Gb is reached.
 */
package app.format

import app.core.price.NumberFormatter

object FileSizeFormatter {

    private const val KB = 1024L

    fun formatSize(bytes: Long): String {
        if (bytes < KB) {
            return "${bytes} B"
        }
        // For example, 1536 bytes gives kb = 1.5.
        val kb = bytes / 1024f
        if (kb < 1024f) {
            return "${NumberFormatter.formatFloat(kb, 1)} Kb"
        }
        val mb = kb / 1024
        return if (mb < 1024f) {
            "${NumberFormatter.formatFloat(mb, 1)} Mb"
        } else {
            "${NumberFormatter.formatFloat(mb / 1024, 1)} Gb"
        }
    }
}
