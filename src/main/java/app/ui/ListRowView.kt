/*
 * Declares the contract for a ConstraintLayout-based list row with left and right icons, a title,
 * a subtitle, a right label and a bottom separator; subclasses supply the layout and implement
 * every setter.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

abstract class ListRowView(
    context: Context,
    attributes: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attributes, defStyleAttr) {

    abstract fun setLeftIcon(iconRes: Int)
    abstract fun setLeftIconTint(color: Int)
    abstract fun setRightIcon(iconRes: Int)
    abstract fun setRightIconTint(color: Int)
    abstract fun setRightIconVisibility(visibility: Int)
    abstract fun setRightIconClickListener(listener: (() -> Unit)?)

    abstract fun setTitle(title: CharSequence?)
    abstract fun setTitleColorInt(color: Int)
    abstract fun setTitlePostfix(postfix: String)
    abstract fun setSubtitle(subtitle: CharSequence?)
    abstract fun setSubtitleTextColor(color: Int)
    abstract fun setSubtitleMaxLines(maxLines: Int)

    /**
     * Unlike the icon visibility setters, which take an Int, the separator is toggled with a
     * Boolean.
     */
    abstract fun setBottomSeparatorVisibility(visible: Boolean)

    abstract fun setLeftIconVisibility(visibility: Int)
    abstract fun setRightLabel(label: String?)
    abstract fun setRightLabelTextColorInt(color: Int)

    /**
     * Despite the parameter's name, any nullable Drawable can be passed.
     */
    abstract fun setBackgroundHighlightColor(transparentWhiteDrawable: Drawable?)
}
