package app.designsystem.drawable

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * The badge background of CashbackView's Sber Spasibo look: a solid green rounded rectangle
 * whose corner radius is given in pixels.
 */
object BackgroundWrapper {
    private val BADGE_COLOR = Color.parseColor("#FF21A038")

    fun wrap(cornerRadius: Float): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        this.cornerRadius = cornerRadius
        setColor(BADGE_COLOR)
    }
}
