/*
 * Inflates a closed-chat notice with a title, a description and an action button, padded 24 dp on
 * the sides and bottom. bind fills the texts and wires the click, and it can be called again to
 * rebind.
 */
package app.peltanix

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import app.core.resources.dpToPx
import app.core.view.setVisibleState
import views.setTextOrHide

class ChatClosedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val descriptionView: TextView
    private val actionButton: ButtonComponent

    init {
        inflate(context, R.layout.layout_chat_closed, this)
        orientation = VERTICAL
        setPadding(padding, 0, padding, padding)
        titleView = findViewById(R.id.chat_closed_title)
        descriptionView = findViewById(R.id.chat_closed_description)
        actionButton = findViewById(R.id.chat_closed_button)
    }

    fun bind(
        titleText: String?,
        descriptionText: String?,
        buttonText: String?,
        buttonClickListener: () -> Unit
    ) {
        titleView.setTextOrHide(titleText)
        descriptionView.setTextOrHide(descriptionText)
        // The button shows only when its text has non-blank content. Its title and listener are
        // still set while it is hidden.
        actionButton.setVisibleState(!buttonText.isNullOrBlank())
        actionButton.setTitle(buttonText)
        // Each click invokes the latest function passed to bind, with no arguments.
        actionButton.setOnClickListener { buttonClickListener() }
    }

    companion object {
        private val padding = dpToPx(24f)
    }

}
