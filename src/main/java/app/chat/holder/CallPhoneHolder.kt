/*
 * Shows a phone-call chat message as an icon plus a title and subtitle, and picks one of two
 * colour schemes from the message's highlighted flag. The colours and tinted icons are looked up
 * from the item view's context the first time they are needed, then reused on later binds.
 */
package app.chat.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat.list.ChatMessageViewModel
import app.core.resources.getColorCompat
import app.core.resources.getDrawableCompat
import app.core.view.tint
import com.zennomex.R
import views.setTextOrHide

class CallPhoneHolder(itemView: View) {

    private val iconView: ImageView = itemView.findViewById(R.id.call_phone_message_icon)
    private val titleView: TextView = itemView.findViewById(R.id.call_phone_message_title)
    private val subtitleView: TextView = itemView.findViewById(R.id.call_phone_message_subtitle)

    /**
     * Each colour is resolved once, on its first access, and kept for every later bind.
     */
    private val jungleColor by lazy { itemView.context.getColorCompat(R.color.jungle) }
    private val ghostColor by lazy { itemView.context.getColorCompat(R.color.ghost) }
    private val dolphinColor by lazy { itemView.context.getColorCompat(R.color.dolphin) }
    private val deepColor by lazy { itemView.context.getColorCompat(R.color.deep_100) }
    private val waterlooColor by lazy { itemView.context.getColorCompat(R.color.waterloo) }

    private val jungleIcon by lazy {
        // If the drawable lookup returns null, the icon stays null and setImageDrawable shows no
        // image.
        itemView.context.getDrawableCompat(R.drawable.ic_phone_24dp)?.tint(jungleColor)
    }

    private val ghostIcon by lazy {
        itemView.context.getDrawableCompat(R.drawable.ic_phone_24dp)?.tint(ghostColor)
    }

    fun bind(data: ChatMessageViewModel.Data.PhoneCallContent) {
        titleView.setTextOrHide(data.title)
        subtitleView.setTextOrHide(data.subtitle)

        // Both branches set the icon and both text colours, so binding again never keeps colours
        // from the previous message.
        if (data.highlighted) {
            iconView.setImageDrawable(jungleIcon)
            titleView.setTextColor(deepColor)
            subtitleView.setTextColor(dolphinColor)
        } else {
            iconView.setImageDrawable(ghostIcon)
            titleView.setTextColor(waterlooColor)
            subtitleView.setTextColor(waterlooColor)
        }
    }
}
