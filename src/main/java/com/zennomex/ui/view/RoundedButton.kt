/*
 * Clickable, focusable frame that inflates a button layout, either from an attribute or a default,
 * and can wrap it in a shadow background with 16 dp margins. Text, icon and shimmer views are then
 * found by id. The text colour is dimmed to 60 % of the colour read at inflation while disabled or
 * in progress, and restored otherwise. Progress also turns off clicking and focus and runs the
 * shimmer.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zennomex.R
import com.zennomex.core.ui.view.CustomShimmerLayout
import app.torsatro.StyleableAttrs
import app.core.resources.ScreenUtils
import app.core.resources.UiUtils

class RoundedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val defaultLayoutRes = R.layout.layout_rounded_button
    /**
     * Nullable and used with safe calls, so a custom layout may leave out the icon or shimmer. The
     * button_text view must exist because it is assigned to a non-null property.
     */
    private var iconView: ImageView? = null
    private var shimmerLayout: CustomShimmerLayout? = null
    private lateinit var textView: TextView

    /**
     * Captured once after inflation. setTextColor does not update it, so the next setEnabled or
     * setProgressState call brings back the inflated colour.
     */
    private var defaultTextColor = 0

    init {
        var showShadow = true
        var text: String? = null
        var layoutRes = defaultLayoutRes
        isFocusable = true
        isClickable = true
        if (attrs != null) {
            // Attributes are read by position: 0 is the text, 1 is the layout and 2 is the shadow
            // flag. Without attrs the defaults above are used.
            val array = context.obtainStyledAttributes(attrs,
                StyleableAttrs.RoundedButton)
            try {
                layoutRes = array.getResourceId(
                    1,
                    R.layout.layout_rounded_button
                )
                text = array.getString(0)
                showShadow = array.getBoolean(2, true)
            } finally {
                array.recycle()
            }
        }
        View.inflate(context, layoutRes, this)
        // The shadow background needs room around the inflated content
        if (showShadow) {
            setBackgroundResource(R.drawable.long_button_shadow)
            // The inflated layout's root is the first child of this frame, and its params are
            // FrameLayout ones, so margins can be set to make room for the shadow.
            val v = getChildAt(0)
            val layoutParams = v.layoutParams as LayoutParams
            layoutParams.leftMargin = defaultMargin
            layoutParams.topMargin = defaultMargin
            layoutParams.rightMargin = defaultMargin
            layoutParams.bottomMargin = defaultMargin
            v.layoutParams = layoutParams
        }
        textView = findViewById(R.id.button_text)
        defaultTextColor = textView.currentTextColor
        textView.text = text
        iconView = findViewById(R.id.button_image)
        shimmerLayout = findViewById(R.id.button_shimmer)
    }

    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            this.textView.setTextColor(UiUtils.withAlpha(this.defaultTextColor, 1.0f))
        } else {
            this.textView.setTextColor(UiUtils.withAlpha(this.defaultTextColor, 0.6f))
        }
        super.setEnabled(enabled)
    }

    fun setImageResource(resId: Int) {
        iconView?.setImageResource(resId)
    }

    fun setProgressState(progress: Boolean) {
        // Clicks and focus are turned off for the whole progress state and turned back on when it
        // ends.
        isClickable = !progress
        isFocusable = !progress
        if (progress) {
            textView.setTextColor(UiUtils.withAlpha(defaultTextColor, 0.6f))
            shimmerLayout?.startShimmer()
            return
        }
        textView.setTextColor(UiUtils.withAlpha(defaultTextColor, 1.0f))
        shimmerLayout?.stopShimmer()
    }

    fun setText(text: String) {
        this.textView.text = text
    }

    fun setText(textResId: Int) {
        this.textView.setText(textResId)
    }

    fun setTextColor(color: Int) {
        this.textView.setTextColor(color)
    }

    companion object {
        private val defaultMargin = ScreenUtils.dpToPx(16.0f)
    }
}
