/*
 * Closed-chat panel inflated from its own layout, with 24 dp padding on the sides and bottom; bind
 * passes the title and description to setTextOrHide and shows the button only for non-blank text.
 */
package chat.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.core3.DisplayUtils
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import views.setTextOrHide

class ChatClosedView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val buttonView: ButtonComponent
    private val descriptionView: TextView
    private val titleView: TextView

    init {
        inflate(context, R.layout.layout_chat_closed, this)
        orientation = 1
        setPadding(PADDING, 0, PADDING, PADDING)
        titleView = findViewById(R.id.chat_closed_title)
        descriptionView = findViewById(R.id.chat_closed_description)
        buttonView = findViewById(R.id.chat_closed_button)
    }

    /**
     * Each call replaces the button click listener, and the title is set on the button even when
     * it is hidden because its text is null or blank.
     */
    fun bind(titleText: String?, descriptionText: String?, buttonText: String?, buttonClickListener: Function0<Unit>) {
        titleView.setTextOrHide(titleText)
        descriptionView.setTextOrHide(descriptionText)
        buttonView.setVisible(!(buttonText == null || buttonText.isBlank()))
        buttonView.setTitle(buttonText)
        buttonView.setOnClickListener { view -> buttonClickListener() }
    }

    companion object {

        private val PADDING: Int = DisplayUtils.dpToPx(24f)
    }
}
