/*
 * Holds what one selection card shows: a tag, title, subtitle, drawable resource or bitmap icon,
 * title icon and selected flag. Equality, hash and text form are written by hand over all seven
 * properties, the way a data class would generate them.
 */
package app.selectioncard

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import com.zennomex.designsystem.util.drawable.TintAttrIcon

internal class SelectionCardItemModel(
    val tag: Any,
    val title: CharSequence?,
    val subtitle: CharSequence?,
    @DrawableRes
    val icon: Int? = null,
    val iconBitmap: Bitmap? = null,
    val titleIcon: TintAttrIcon? = null,
    val isSelected: Boolean
) {

    /**
     * Two models are equal only when all seven properties match, including the tag, which is
     * compared with its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectionCardItemModel) return false

        if (tag != other.tag) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (icon != other.icon) return false
        if (iconBitmap != other.iconBitmap) return false
        if (titleIcon != other.titleIcon) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Combines the properties with the usual multiply-by-31 scheme and uses 0 for nulls, so equal
     * models hash alike.
     */
    override fun hashCode(): Int {
        var result = tag.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (iconBitmap?.hashCode() ?: 0)
        result = 31 * result + (titleIcon?.hashCode() ?: 0)
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String {
        return "SelectionCardItemModel(tag=$tag, title=$title, subtitle=$subtitle, " +
            "icon=$icon, iconBitmap=$iconBitmap, titleIcon=$titleIcon, isSelected=$isSelected)"
    }
}
