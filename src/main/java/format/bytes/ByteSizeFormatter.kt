/*
 * Turns a byte count into a short string in B, Kb, Mb or Gb, dividing by 1024 at each step and
 * keeping one decimal.
 */
package format.bytes

import app.device.NumberFormatter

object ByteSizeFormatter {

    fun formatBytes(bytes: Long): String {
        if (bytes < 1024) {
            return bytes.toString() + " B"
        }

        // For example, 1536 gives 1.5, so it shows as 1.5 Kb.
        var size = bytes / 1024f
        if (size < 1024f) {
            return NumberFormatter.formatFloat(size, 1) + " Kb"
        }

        size /= 1024f
        if (size < 1024f) {
            return NumberFormatter.formatFloat(size, 1) + " Mb"
        }

        size /= 1024f
        return NumberFormatter.formatFloat(size, 1) + " Gb"
    }

}
