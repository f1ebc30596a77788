/*
 * Immutable data for a menu button row: a title, an optional styled subtitle, a left icon with an
 * optional tint, and a flag for a "new" badge.
 */
package menu.item

import android.text.Spannable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

data class MenuButtonListItem(
    val title: String,
    val subtitle: Spannable?,
    @DrawableRes val leftIcon: Int,
    @ColorInt val leftIconTint: Int?,
    @ColorInt val subtitleTint: Int,
    val hasNew: Boolean,
) : ListItem
