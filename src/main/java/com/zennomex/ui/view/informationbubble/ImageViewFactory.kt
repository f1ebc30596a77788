/*
 * Supplies the icon views for the information bubble's image switcher, inflating each one from a
 * layout resource.
 */
package com.zennomex.ui.view.informationbubble

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import com.zennomex.R

internal class ImageViewFactory(private val context: Context) : ViewSwitcher.ViewFactory {
    override fun makeView(): View? {
        // The view is inflated without a parent, so MATCH_PARENT frame params are set here before
        // the switcher adds it.
        return LayoutInflater.from(context).inflate(R.layout.image_view_info_bubble, null, false)?.apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
    }
}
