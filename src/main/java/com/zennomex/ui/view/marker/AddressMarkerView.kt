/*
 * A vertical marker card that inflates a title and subtitle layout into itself and gives itself a
 * rounded shadow outline. It animates its own bounds when a child changes, does not consume
 * touches that reach it, and callers only set the two texts and the subtitle's visibility.
 */
package com.zennomex.ui.view.marker

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import com.zennomex.R
import view.outline.RoundedCornerHelper
import app.core.view.setVisibleState

class AddressMarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val titleView: TextView
    private val subtitleView: TextView

    // Never consumes touches
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    init {
        orientation = VERTICAL
        // Inflating with this as root attaches the layout's children to this view, so the returned
        // view is this container and the lookups search its children.
        val view = inflate(context, R.layout.layout_address_marker, this)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.subtitle)
        RoundedCornerHelper.applyShadowOutlineRadiusRes(this, R.dimen.address_marker_corners_radius)
        // LayoutTransition leaves CHANGING disabled by default, so it is turned on here to let the
        // card resize smoothly when, for example, the subtitle is shown or hidden.
        layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    fun setSubtitle(text: String?) {
        subtitleView.text = text
    }

    fun setSubtitleVisibility(visible: Boolean) {
        subtitleView.setVisibleState(visible)
    }

    fun setTitle(text: String?) {
        titleView.text = text
    }
}
