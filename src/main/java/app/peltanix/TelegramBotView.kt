/*
 * Inflates a chat layout with a title, a subtitle and an icon, and looks up those three views into
 * private fields. Nothing in this class sets their content, so what they show comes from the
 * layout.
 */
package app.peltanix

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zennomex.R

class TelegramBotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val subtitleView: TextView
    private val iconView: ImageView

    init {
        inflate(context, R.layout.layout_chat_telegram_bot, this)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        iconView = findViewById(R.id.icon)
    }

}
