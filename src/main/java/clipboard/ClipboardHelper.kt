/*
 * Puts plain text on the system clipboard, and returns false without copying if no clipboard
 * service is found.
 */
package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardHelper {
    fun copyToClipboard(context: Context, text: String): Boolean {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        return if (clipboard != null) {
            // The same text serves as both the clip label and its content.
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
            true
        } else {
            false
        }
    }
}
