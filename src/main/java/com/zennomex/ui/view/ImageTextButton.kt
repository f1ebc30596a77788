/*
 * Builds a centred button from an icon and a title. The text, text colour, icon, icon tint and
 * title side margins are read once from XML attributes. The layout is inflated into this
 * LinearLayout and then filled by applyContent. Nothing can be changed after construction: all the
 * values are read-only and applyContent is private.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zennomex.AppResourceIds
import com.zennomex.R
import com.zennomex.core.android.extensions.DrawableTinter
import com.zennomex.core.util.DimensionUtils
import com.zennomex.utils.bindText

/**
 * Button view with an icon and a title text
 */
class ImageTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    private val margin: Float
    private val textColor: Int
    @ColorRes private val iconTint: Int
    @DrawableRes private val iconResId: Int
    private val titleText: String?

    private val icon: ImageView
    private val title: TextView

    init {
        gravity = Gravity.CENTER

        // The reads use positional indices into the ImageTextButton styleable array, so each index
        // must match that array's attribute order.
        val typedArray = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.ImageTextButton)
        margin = typedArray.getDimension(2, Companion.MARGIN)
        textColor = typedArray.getColor(1,
                ContextCompat.getColor(context, R.color.black))
        iconTint = typedArray.getResourceId(3,
                R.color.black)
        // -1 means no icon: applyContent then passes null to setImageDrawable, which clears the
        // ImageView.
        iconResId = typedArray.getResourceId(0,
                -1)
        titleText = typedArray.getString(4)
        typedArray.recycle()

        // The inflate has to run before the findViewById calls below, because those views only
        // exist once the layout is attached to this view.
        View.inflate(context, R.layout.image_text_button, this)

        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)

        applyContent(titleText, iconResId, margin)
    }

    companion object {
        /**
         * The fallback margin is 8dp, converted to pixels once per class load.
         */
        private val MARGIN = DimensionUtils.dpToPx(8f).toFloat()
    }

    /**
     * Binds the text and colour, gives the title equal left and right margins, and loads and tints
     * the icon drawable unless res is -1.
     */
    private fun applyContent(text: String?, @DrawableRes res: Int, margin: Float) {
        bindText(title, text)
        title.setTextColor(textColor)

        (title.layoutParams as LinearLayout.LayoutParams).let {
            it.leftMargin = margin.toInt()
            it.rightMargin = it.leftMargin
            title.layoutParams = it
        }

        (if (res != -1) ContextCompat.getDrawable(context, res) else null)?.also {
            DrawableTinter.tint(it, context, iconTint)
        }.let {
            icon.setImageDrawable(it)
        }
    }
}
