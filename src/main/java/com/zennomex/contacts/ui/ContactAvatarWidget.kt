/*
 * Draws a circular avatar. A filled circle as wide as the view's smaller side sits behind one
 * visible child: an image, a placeholder or an initials text. setState picks both the circle color
 * and the visible child from an AvatarState. Initials take a palette color chosen from the hash of
 * their text. The palette comes from the avatarBackgroundColors attribute or from
 * setAvatarBackgroundColors.
 */
package com.zennomex.contacts.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.withStyledAttributes
import app.core.view.inflateLayout
import app.core.view.setVisibleState
import contacts.R
import kotlin.math.abs
import kotlin.math.min

class ContactAvatarWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        // Only the layout editor preview gets a color here. At runtime the circle color is set by
        // setState.
        if (isInEditMode) {
            color = ContextCompat.getColor(context, R.color.c_red_light_1)
        }
    }

    private val defaultColor = ContextCompat.getColor(context, R.color.c_grayscale_100_10)

    private var avatarColors: IntArray = IntArray(0)

    private var color: Int = 0
    val imageView: ImageView
    private val placeholderView: ImageView
    private val initialsView: TextView

    init {
        // FrameLayout skips onDraw by default, so without this call the background circle would
        // never be drawn.
        setWillNotDraw(false)

        context.withStyledAttributes(attrs, R.styleable.ContactAvatarWidget, defStyleAttr) {
            val arrayAttr = getResourceId(R.styleable.ContactAvatarWidget_avatarBackgroundColors, 0)
            if (arrayAttr != 0) {
                avatarColors = resources.getIntArray(arrayAttr)
            }
        }

        val v = inflateLayout(R.layout.view_contact_avatar)
        imageView = v.findViewById(R.id.contactAvatarWidgetImage)
        placeholderView = v.findViewById(R.id.contactAvatarWidgetAvatar)
        initialsView = v.findViewById(R.id.contactAvatarWidgetInitials)
    }

    fun setAvatarBackgroundColors(colors: IntArray) {
        avatarColors = colors
        // This only redraws and does not recompute paint.color. Initials already shown keep their
        // old color until the next setState.
        invalidate()
    }

    // Picks a stable background color from the palette based on the text's hash
    private fun colorFor(text: String): Int {
        // With an empty palette, initials get color 0, which is fully transparent, so no circle
        // shows behind them.
        if (avatarColors.isEmpty()) return 0
        // abs makes the index non-negative. For example, a hash of -7 with 4 colors gives index 7
        // % 4 = 3, and the same text always gets the same color.
        return avatarColors[abs(text.hashCode()) % avatarColors.size]
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is half the smaller side. A 100 by 60 view gets a circle of radius 30
        // centered at (50, 30).
        val outerRadius = min(0.5f * width, 0.5f * height)
        canvas.drawCircle(0.5f * width, 0.5f * height, outerRadius, paint)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1.0f else 0.5f
    }

    fun setState(state: AvatarState) {
        val showPlaceholder = state is AvatarState.Placeholder
        when (state) {
            is AvatarState.Placeholder -> {
                color = defaultColor
                initialsView.text = null
            }
            is AvatarState.Empty -> {
                color = 0
                initialsView.text = null
            }
            is AvatarState.Initials -> {
                color = colorFor(state.text)
                initialsView.text = state.text
            }
        }

        // Exactly one child is visible for each state. Empty shows the image view over a
        // transparent circle, because its color is 0.
        imageView.setVisibleState(state is AvatarState.Empty)
        placeholderView.setVisibleState(showPlaceholder)
        initialsView.setVisibleState(state is AvatarState.Initials)

        paint.color = color
        invalidate()
    }

    private companion object
}
