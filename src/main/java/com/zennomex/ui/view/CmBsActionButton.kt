/*
 * An action button inflated from a layout holding an icon, a label, an unread-count badge and a
 * shimmer wrapper, configured from XML attributes at construction. The label is visible only while
 * expanded, and the badge is hidden when the count is zero. isShimmering records whether shimmer
 * was started, so setExpanded can pause and resume it around the label change.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.torsatro.StyleableAttrs
import com.zennomex.R
import com.zennomex.core.ui.view.CustomShimmerLayout
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import app.core.view.setVisibleState

class CmBsActionButton @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var unreadCount: Int = 0
    private var expanded: Boolean = true
    private var isShimmering = false

    /**
     * Kotlin runs init blocks and property initializers in declaration order. This inflation must
     * therefore come before the findViewById properties below, or they would get null for non-null
     * types.
     */
    init {
        inflate(context, R.layout.bs_action_button_layout, this)
    }

    private val badgeView: TextView = findViewById(R.id.bs_action_button_badge)
    private val labelView: TextView = findViewById(R.id.bs_action_button_label)
    private val iconView: ImageView = findViewById(R.id.bs_action_button_icon)
    private val shimmerLayout: CustomShimmerLayout = findViewById(R.id.bs_action_button_shimmer)

    init {
        // Attribute indices: 0 is the count, 1 the icon resource, 2 expanded (default false), 3
        // the label text and 4 the text colour. isShimmering is still false here, so setExpanded
        // leaves the shimmer alone.
        context.obtainStyledAttributes(attrs, StyleableAttrs.CmBsActionButton).apply {
            setUnreadMessagesCount(
                getInt(
                    0, 0,
                ),
            )
            setExpanded(getBoolean(2, false))
            setLeftDrawable(getResourceId(1, 0))
            setText(getString(3))
            val textColor = getColor(4, 0)
            // A colour of 0, which is also the default, is treated as unset, so the layout's own
            // text colour stays.
            if (textColor != 0) {
                labelView.setTextColor(textColor)
            }
            recycle()
        }
    }

    fun startShimmer() {
        shimmerLayout.startShimmer()
        isShimmering = true
    }

    fun stopShimmer() {
        shimmerLayout.stopShimmer()
        isShimmering = false
    }

    fun setExpanded(newExpanded: Boolean) {
        // The shimmer is stopped before the label visibility changes and restarted after it, but
        // only if startShimmer was the most recent shimmer call.
        if (isShimmering) {
            shimmerLayout.stopShimmer()
        }
        expanded = newExpanded
        labelView.setVisibleState(expanded)
        if (isShimmering) {
            shimmerLayout.startShimmer()
        }
    }

    fun setUnreadMessagesCount(count: Int) {
        unreadCount = count
        badgeView.text = unreadCount.toString()
        // Any non-zero count, including a negative one, shows the badge with the raw number and no
        // cap.
        badgeView.setVisibleState(unreadCount != 0)
    }

    fun setLeftDrawable(@DrawableRes buttonIcon: Int) {
        iconView.setBackgroundResource(buttonIcon)
    }

    fun setLeftDrawable(buttonIcon: TintAttrIcon) {
        iconView.background = buttonIcon.createDrawable(context)
    }

    private fun setText(text: String?) {
        labelView.text = text
    }
}
