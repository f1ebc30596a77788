/*
 * Binds a CommonElementItem into a badge row. The row has a title with a tinted leading icon, an
 * optional subtitle and a tinted chevron. Each of the three colors comes from the item's own color
 * resource when it is set, and otherwise from a theme attribute read from the view's theme
 * context.
 */
package ui.list.badge

import ui.recycler.DelegateAdapterItem
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import ui.recycler.ViewHolderCallback
import databinding.BadgeBinding
import app.items.CommonElementItem
import list.ListItem
import app.ui.theme.ThemeAttrs
import app.core.view.requireThemeContext
import app.core.view.setVisibleState

class BadgeViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback
) : DelegateAdapterItem(view, itemClickListener) {
    /**
     * This differs from LineStyleViewHolder's value of 1, so the two row kinds have distinct view
     * types.
     */
    override val viewType: Int = 0
    private val binding = BadgeBinding.bind(view)

    override fun bind(listItem: ListItem) {
        // Any other ListItem type throws ClassCastException here.
        val item = listItem as CommonElementItem
        val iconTintAttr = item.iconTint
        val textColorAttr = item.textColor

        with(binding) {
            val iconColor = if (iconTintAttr != null) {
                // A non-null iconTint is treated as a color resource id, not a theme attribute.
                ContextCompat.getColor(title.context, iconTintAttr)
            } else {
                ThemeAttrs.getSurfaceThemeAttr(title.requireThemeContext())
            }
            val leftDrawable = AppCompatResources.getDrawable(title.context, item.iconRes)
            // If the drawable fails to load, no tint is applied and the title is shown without an
            // icon.
            leftDrawable?.setTint(iconColor)

            val textColor = if (textColorAttr != null) {
                ContextCompat.getColor(title.context, textColorAttr)
            } else {
                ThemeAttrs.getBackgroundThemeAttr(title.requireThemeContext())
            }
            title.setText(item.textResId)
            title.setTextColor(textColor)
            title.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null)

            // The subtitle is shown only when it has non-blank text
            val isVisible = !item.value.isNullOrBlank()
            subtitle.setVisibleState(isVisible)
            // For a null or blank value the subtitle is hidden but its text is not cleared, so it
            // keeps the text from the last item bound.
            item.value?.let {
                if (it.isNotBlank()) {
                    subtitle.text = it
                }
            }

            val chevronTintAttr = item.chevronIconTint
            // The chevron falls back to the same surface theme color as the leading icon.
            val chevronColor = if (chevronTintAttr != null) {
                ContextCompat.getColor(icon.context, chevronTintAttr)
            } else {
                ThemeAttrs.getSurfaceThemeAttr(icon.requireThemeContext())
            }
            icon.setColorFilter(chevronColor)
        }
    }
}
