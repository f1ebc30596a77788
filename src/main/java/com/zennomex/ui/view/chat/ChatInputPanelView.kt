/*
 * Builds a horizontal, bottom-aligned chat input bar from a layout resource, with padding, a
 * minimum height and a background color taken from the current theme. The message field and the
 * two buttons are public fields, so the owning screen attaches its own listeners to them.
 */
package com.zennomex.ui.view.chat

import app.core.resources.ScreenUtils
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import com.zennomex.R
import app.core.view.requireThemeContext
import app.ui.theme.ThemeAttrs

class ChatInputPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val newMessageEditText: EditText
    val sendMessageButton: ImageButton
    val attachFileButton: ImageButton

    init {
        View.inflate(context, R.layout.layout_chat_input_panel_view, this)
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(ThemeAttrs.getRippleThemeAttr(requireThemeContext()))
        gravity = Gravity.BOTTOM
        minimumHeight = minHeight
        orientation = HORIZONTAL
        newMessageEditText = findViewById(R.id.message_edit_text)
        sendMessageButton = findViewById(R.id.send_button)
        attachFileButton = findViewById(R.id.attach_button)
    }

    companion object {
        /**
         * Converted from dp once, when the companion object initializes, so every panel uses the
         * same pixel values.
         */
        private val padding = ScreenUtils.dpToPx(8f)
        private val minHeight = ScreenUtils.dpToPx(56f)
    }
}
