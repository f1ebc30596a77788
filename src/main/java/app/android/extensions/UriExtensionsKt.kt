/*
 * Reads everything behind a Uri into memory through the content resolver, and returns null if
 * opening fails, the size exceeds Int range, or any step throws.
 */
package app.android.extensions

import android.content.Context
import android.net.Uri
import java.io.FileInputStream

fun Uri.readBytes(context: Context): ByteArray? {
    val bytes = runCatching {
        val descriptor = context.contentResolver.openFileDescriptor(this, "r") ?: return null
        descriptor.use { _ ->
            if (descriptor.statSize > Int.MAX_VALUE) {
                return null
            }
            ByteArray(descriptor.statSize.toInt()).also {
                FileInputStream(descriptor.fileDescriptor).use { stream -> stream.read(it) }
            }
        }
    }

    return bytes.getOrNull()
}
