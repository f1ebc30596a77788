/*
 * Renders a phone-call chat message as a title, a subtitle and a phone icon, with one colour
 * scheme when the call is enabled and another when it is not. The colours and the two tinted icons
 * are resolved lazily from the view's context on first use, then reused on later binds of the same
 * instance.
 */
package chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat2.ChatItem
import app.core3.getColorCompat
import app.core3.getDrawableCompat
import app.ui.util.tintDrawable
import com.zennomex.R
import views.setTextOrHide

class PhoneCallContentView(itemView: View) {

    private val icon = itemView.findViewById<ImageView>(R.id.call_phone_message_icon)
    private val title = itemView.findViewById<TextView>(R.id.call_phone_message_title)
    private val subtitle = itemView.findViewById<TextView>(R.id.call_phone_message_subtitle)

    private val jungleColor by lazy { itemView.context.getColorCompat(R.color.jungle) }
    private val ghostColor by lazy { itemView.context.getColorCompat(R.color.ghost) }
    private val deep100Color by lazy { itemView.context.getColorCompat(R.color.deep_100) }
    private val dolphinColor by lazy { itemView.context.getColorCompat(R.color.dolphin) }
    private val waterlooColor by lazy { itemView.context.getColorCompat(R.color.waterloo) }
    private val tintedJungleIcon by lazy {
        itemView.context.getDrawableCompat(R.drawable.ic_phone_24dp)
            ?.tintDrawable(jungleColor)
    }
    private val tintedGhostIcon by lazy {
        itemView.context.getDrawableCompat(R.drawable.ic_phone_24dp)
            ?.tintDrawable(ghostColor)
    }

    /**
     * Title and subtitle go through setTextOrHide before the colours are applied, so hidden views
     * still get coloured.
     */
    fun bind(data: ChatItem.MessageData.PhoneCall) {
        title.setTextOrHide(data.title)
        subtitle.setTextOrHide(data.subtitle)

        // Both branches set the icon and both text colours, so a reused view keeps nothing from
        // its previous bind.
        if (data.isEnabled) {
            icon.setImageDrawable(tintedJungleIcon)
            title.setTextColor(deep100Color)
            subtitle.setTextColor(dolphinColor)
        } else {
            icon.setImageDrawable(tintedGhostIcon)
            title.setTextColor(waterlooColor)
            subtitle.setTextColor(waterlooColor)
        }
    }
}
