/*
 * Panel that inflates its layout into itself and looks up the title, subtitle and icon views when
 * constructed; the class keeps them in fields but sets nothing on them.
 */
package chat.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zennomex.R

class InputPanelView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val subtitleView: TextView
    private val titleView: TextView

    init {
        View.inflate(context, R.layout.layout_chat_telegram_bot, this)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        iconView = findViewById(R.id.icon)
    }
}
