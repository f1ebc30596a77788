/*
 * A vertical card that inflates its own layout when constructed and is then filled by bind with a
 * title, a description and an optional button that calls the given callback when clicked.
 */
package com.zennomex.ui.view.chat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zennomex.R
import com.zennomex.core.util.DimensionUtils
import app.ui.util.setVisible
import app.ui.theme.setTextOrHide as applyText
import com.zennomex.designsystem.button.ButtonComponent

class ChatClosedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Converted to pixels once, when the class is first used, and applied to the left, right
         * and bottom sides but not the top.
         */
        private val PADDING = DimensionUtils.dpToPx(24f)
    }

    private val titleView: TextView
    private val descriptionView: TextView
    private val buttonView: ButtonComponent

    init {
        View.inflate(context, R.layout.layout_chat_closed, this)
        titleView = findViewById(R.id.chat_closed_title)
        descriptionView = findViewById(R.id.chat_closed_description)
        buttonView = findViewById(R.id.chat_closed_button)
        orientation = VERTICAL
        setPadding(PADDING, 0, PADDING, PADDING)
    }

    fun bind(
        title: String?,
        description: String?,
        buttonText: String?,
        buttonClickListener: () -> Unit
    ) {
        titleView.applyText(title)
        descriptionView.applyText(description)
        // Null, empty or whitespace-only buttonText hides the button, but its title and click
        // listener are still set below.
        buttonView.setVisible(!buttonText.isNullOrBlank())

        buttonView.setTitle(buttonText)
        buttonView.setOnClickListener { buttonClickListener() }
    }
}
