/*
 * An image button that reads an icon and an optional color from styled attributes, sets a fixed
 * drawable background and shows the icon tinted with the theme background color. A nonzero color
 * attribute is then applied as a color filter over the image. A touch listener dims the drawable
 * to alpha 178 of 255 while a finger is down and restores full opacity on release or cancel.
 */
package com.zennomex.designsystem.button

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import res.ShadowAttrs
import app.ui.theme.ThemeAttrs
import app.core.view.requireThemeContext
import app.core.view.tint

open class FabButtonComponent
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageButton(
    context, attrs, defStyleAttr
) {

    init {
        val array = context.obtainStyledAttributes(attrs, ShadowAttrs.w0)
        val icon = array.getDrawable(ShadowAttrs.x0)
        val color = array.getColor(ShadowAttrs.y0, 0)
        // Both values are read before recycling, because the TypedArray must not be used after
        // recycle.
        array.recycle()

        background = ContextCompat.getDrawable(context, res.DrawableRes.b)
        setIcon(icon)
        // 0 is the default when the attribute is missing, so only a nonzero color is applied; a
        // fully transparent color also counts as 0 and is skipped.
        if (color != 0) {
            setColorFilter(color)
        }
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.CENTER

        setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> drawable?.alpha = 178
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> drawable?.alpha = 255
            }
            // Returning false leaves the event unconsumed, so normal pressed and click handling
            // still runs after the alpha change.
            false
        }
    }

    fun setIcon(@DrawableRes iconResId: Int) {
        setIcon(ContextCompat.getDrawable(context, iconResId))
    }

    // A null icon is ignored and leaves the current image in place.
    private fun setIcon(icon: Drawable?) {
        icon?.let {
            setImageDrawable(it.tint(ThemeAttrs.getBackgroundThemeAttr(requireThemeContext())))
        }
    }
}
