/*
 * Holds the data for one selectable card: an arbitrary tag, optional texts and icons, and whether
 * it is selected.
 */
package app.ui.selectioncard

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import com.zennomex.designsystem.util.drawable.TintAttrIcon

data class SelectionCardItemModel(
    val tag: Any,
    val title: CharSequence?,
    val subtitle: CharSequence?,
    @DrawableRes
    val icon: Int? = null,
    val iconBitmap: Bitmap? = null,
    val titleIcon: TintAttrIcon? = null,
    val isSelected: Boolean
)
