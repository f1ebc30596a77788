/*
 * A rounded card shows one image, either a large illustration or a small icon, beside a line of
 * text, over a background color chosen through BackgroundMode. The constructor inflates
 * Layouts.callOut into the card and keeps its three child views, and every setter after that works
 * on those stored views. setImage and setBitmap use ImageType to choose which image view is shown.
 * setBackgroundMode turns a mode into a color int for the card, and the setText overloads fill the
 * text view.
 */
package com.zennomex.designsystem.other

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import res.Colors
import res.Ids
import res.Layouts
import app.ui.theme.DisplayHelper
import app.ui.theme.setVisibleOrGone

class CallOutComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CardView(context, attrs, defStyleAttr) {

    private val illustrationView: ImageView
    private val iconView: ImageView
    private val textView: TextView

    /**
     * Modes become a color int only in setBackgroundMode. DefaultColor and AttrColor carry color
     * resource ids that go through ContextCompat.getColor, while SolidColor carries a finished
     * color int that is used as is.
     */
    sealed class BackgroundMode {
        class DefaultColor : BackgroundMode() {
            val color: Int = Colors.callOutBackground
        }

        class SolidColor(val color: Int) : BackgroundMode()

        class AttrColor protected constructor() : BackgroundMode() {
            // Never instantiated; the getter always throws.
            @get:ColorRes
            val colorRes: Int
                get() = throw NullPointerException()
        }
    }

    enum class ImageType {
        ILLUSTRATION,
        ICON,
    }

    init {
        // The layout has to be inflated into this card before the findViewById calls below can
        // find its child views by id.
        View.inflate(context, Layouts.callOut, this)
        elevation = 0f
        minimumHeight = DisplayHelper.dpToPx(56f)
        radius = DisplayHelper.dpToPx(16f).toFloat()
        illustrationView = findViewById(Ids.illustration)
        iconView = findViewById(Ids.icon)
        textView = findViewById(Ids.text)
    }

    /**
     * The view chosen by type gets the drawable and true for setVisibleOrGone, and the other view
     * gets false. A non-null tintColor becomes the chosen view's color filter, and null clears any
     * filter left from an earlier call.
     */
    fun setImage(@DrawableRes image: Int, type: ImageType, @ColorInt tintColor: Int?) {
        when (type) {
            ImageType.ILLUSTRATION -> {
                illustrationView.setImageResource(image)
                illustrationView.setVisibleOrGone(true)
                iconView.setVisibleOrGone(false)
                if (tintColor != null) {
                    illustrationView.setColorFilter(tintColor)
                } else {
                    illustrationView.clearColorFilter()
                }
            }
            ImageType.ICON -> {
                iconView.setImageResource(image)
                illustrationView.setVisibleOrGone(false)
                iconView.setVisibleOrGone(true)
                if (tintColor != null) {
                    iconView.setColorFilter(tintColor)
                } else {
                    iconView.clearColorFilter()
                }
            }
        }
    }

    /**
     * Unlike setImage, this does not touch the chosen view's color filter, so a tint set by an
     * earlier setImage call on that view still applies to the bitmap.
     */
    fun setBitmap(image: Bitmap, type: ImageType) {
        when (type) {
            ImageType.ILLUSTRATION -> {
                illustrationView.setImageBitmap(image)
                illustrationView.setVisibleOrGone(true)
                iconView.setVisibleOrGone(false)
            }
            ImageType.ICON -> {
                iconView.setImageBitmap(image)
                illustrationView.setVisibleOrGone(false)
                iconView.setVisibleOrGone(true)
            }
        }
    }

    fun setBackgroundMode(mode: BackgroundMode) {
        val color = when (mode) {
            is BackgroundMode.DefaultColor -> ContextCompat.getColor(context, mode.color)
            is BackgroundMode.SolidColor -> mode.color
            is BackgroundMode.AttrColor -> ContextCompat.getColor(context, mode.colorRes)
        }
        setCardBackgroundColor(color)
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setText(@StringRes textRes: Int) {
        textView.text = resources.getString(textRes)
    }

    private companion object {
    }
}
