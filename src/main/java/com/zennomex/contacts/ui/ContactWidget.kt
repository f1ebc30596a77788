/*
 * Shows one contact row with an avatar, title, subtitle and chevron, all taken from an inflated
 * layout. bind passes an AvatarState to the avatar and sets or hides each text. setEnabled passes
 * the enabled flag to every child and retints the chevron to match.
 */
package com.zennomex.contacts.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import app.core.view.inflateLayout
import app.core.view.requireThemeContext
import app.ui.theme.getSurfaceThemeAttr
import app.ui.theme.getThemeAttrForContext as getThemeAttrColor
import contacts.R
import design.R as DesignR
import view.ext.setTextOrHide

class ContactWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val avatarWidget: ContactAvatarWidget
    private val titleView: TextView
    private val subtitleView: TextView
    private val chevronView: ImageView

    init {
        val v = inflateLayout(R.layout.view_contact)
        avatarWidget = v.findViewById(R.id.contactAvatar)
        titleView = v.findViewById(R.id.contactTitle)
        subtitleView = v.findViewById(R.id.contactDescription)
        chevronView = v.findViewById(R.id.chevron)
    }

    /**
     * Returns the avatar's image view, which is visible only while the avatar is in the Empty
     * state.
     */
    fun getAvatarImageView(): ImageView = avatarWidget.imageView


    fun bind(avatarState: AvatarState, title: String?, subtitle: String?) {
        avatarWidget.setState(avatarState)
        // A null title or subtitle hides that view, as with the null subtitle that create gives
        // contacts without a name.
        titleView.setTextOrHide(title)
        subtitleView.setTextOrHide(subtitle)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        avatarWidget.isEnabled = enabled
        titleView.isEnabled = enabled
        subtitleView.isEnabled = enabled
        setChevronEnabled(enabled)
    }

    /**
     * The tint is resolved from the theme on every call: the surface theme color when enabled, and
     * the tertiary content attribute when disabled.
     */
    private fun setChevronEnabled(enabled: Boolean) {
        val color = when {
            enabled -> requireThemeContext().getSurfaceThemeAttr()
            else -> requireThemeContext().getThemeAttrColor(DesignR.attr.contentTertiary)
        }
        ImageViewCompat.setImageTintList(chevronView, ColorStateList.valueOf(color))
    }
}
