/*
 * Strips formatting from pasted text in an EditText. When DeviceUtils reports support, the paste
 * menu id is swapped for pasteAsPlainText. Otherwise the clipboard itself is rewritten as plain
 * text, and then the ordinary paste runs on it. Every other menu id passes through unchanged.
 */
package com.vk.internal.core.ui.edittext

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import lib.shared.core.utils.DeviceUtils

public open class PlainEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    public override fun onTextContextMenuItem(id: Int): Boolean {
        val newId = if (id == android.R.id.paste) {
            if (DeviceUtils.supportsPlainTextPaste()) {
                android.R.id.pasteAsPlainText
            } else {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Reading the clipboard can throw; a failed read counts as no clip, and the
                // default paste is used instead.
                val clip = try {
                    clipboard.primaryClip
                } catch (e: Throwable) {
                    null
                }
                val description: ClipDescription? = try {
                    clipboard.primaryClipDescription
                } catch (e: Throwable) {
                    null
                }
                if (clip == null || description == null) {
                    return super.onTextContextMenuItem(id)
                }
                // Convert to pure text type
                for (i in 0 until clip.itemCount) {
                    // coerceToText also turns URI or intent items into text.
                    val item: CharSequence = clip.getItemAt(i).coerceToText(context)
                    // A Spanned result carries styling spans, and toString drops them.
                    val itemStr = if (item is Spanned) {
                        item.toString()
                    } else {
                        item
                    }
                    // Use copy api to perform replacement
                    if (itemStr != null) {
                        // Keeps the original label. Each pass replaces the whole primary clip, so
                        // with several items only the last item's text remains.
                        val replacementClip = ClipData.newPlainText(description.label, itemStr)
                        clipboard.setPrimaryClip(replacementClip)
                    }
                }
                // The clipboard now holds plain text, so the unchanged paste id pastes it. The
                // user's clipboard stays rewritten afterwards.
                id
            }
        } else {
            id
        }
        return super.onTextContextMenuItem(newId)
    }
}
