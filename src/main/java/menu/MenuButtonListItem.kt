/*
 * Menu list entry with a title, an optional subtitle, an icon with an optional tint, a subtitle
 * tint and a flag for new content, compared by value over all six fields.
 */
package menu

import android.text.Spannable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import menu.item.ListItem as MenuItem

internal class MenuButtonListItem(
    val title: String,
    val subtitle: Spannable?,
    @DrawableRes val leftIcon: Int,
    @ColorRes val leftIconTint: Int?,
    @ColorRes val subtitleTint: Int,
    val hasNew: Boolean
) : MenuItem {

    @Suppress("MagicNumber")
    override fun hashCode(): Int {
        // Each field is folded in as 31 * result + fieldHash, with null fields adding 0, so two
        // items that are equal by equals below always get the same hash.
        var result = title.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + leftIcon.hashCode()
        result = 31 * result + (leftIconTint?.hashCode() ?: 0)
        result = 31 * result + subtitleTint.hashCode()
        result = 31 * result + hasNew.hashCode()
        return result
    }

    @Suppress("ReturnCount")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this type check alone is enough to keep equals symmetric.
        if (other !is MenuButtonListItem) return false
        if (title != other.title) return false
        // Spannable equality is whatever the subtitle's runtime implementation defines, so two
        // subtitles with the same text may still compare unequal.
        if (subtitle != other.subtitle) return false
        if (leftIcon != other.leftIcon) return false
        if (leftIconTint != other.leftIconTint) return false
        if (subtitleTint != other.subtitleTint) return false
        if (hasNew != other.hasNew) return false
        return true
    }

    /**
     * Prints every field that equals and hashCode use, in the same order.
     */
    override fun toString(): String {
        return "MenuButtonListItem(title=$title, subtitle=$subtitle, leftIcon=$leftIcon, leftIconTint=$leftIconTint, subtitleTint=$subtitleTint, hasNew=$hasNew)"
    }
}
