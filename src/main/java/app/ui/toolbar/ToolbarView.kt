/*
 * Declares the operations that a ConstraintLayout-based toolbar must provide: left and right
 * icons, title, subtitle, right label, their colors and tints, the bottom separator and a
 * background drawable. Subclasses supply the layout and the behavior behind each call. Color
 * parameters marked @ColorInt take packed ARGB values, not resource ids.
 */
package app.ui.toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout

abstract class ToolbarView(context: Context, attributeSet: AttributeSet?, defaultStyle: Int)
    : ConstraintLayout(context, attributeSet, defaultStyle) {

    abstract fun setLeftIcon(icon: Int)
    abstract fun setRightIcon(icon: Int)
    abstract fun setTitlePostfix(postfix: String)
    abstract fun setRightIconClickListener(listener: (() -> Unit)?)
    abstract fun setRightIconVisibility(visibility: Int)
    abstract fun setLeftIconVisibility(visibility: Int)
    abstract fun setBottomSeparatorVisibility(visible: Boolean)
    /**
     * A resolved ARGB color value is expected here, so passing a color resource id gives the wrong
     * color.
     */
    abstract fun setTitleColorInt(@ColorInt color: Int)
    abstract fun setSubtitleTextColor(@ColorInt color: Int)
    abstract fun setRightIconTint(@ColorInt color: Int)
    abstract fun clearRightIconTint()
    abstract fun setLeftIconTint(@ColorInt color: Int)
    abstract fun setRightLabelTextColorInt(@ColorInt color: Int)
    abstract fun setSubtitleMaxLines(maxLines: Int)
    abstract fun setTitle(title: CharSequence?)
    abstract fun setSubtitle(subtitle: CharSequence?)
    abstract fun setRightLabel(label: String?)
    abstract fun setBackgroundHighlightColor(drawable: Drawable?)
}
