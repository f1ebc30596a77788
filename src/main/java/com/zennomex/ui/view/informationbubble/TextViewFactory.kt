/*
 * Builds each text view for the bubble's title switcher by inflating a layout without a parent,
 * leaving its layout params to the switcher.
 */
package com.zennomex.ui.view.informationbubble

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ViewSwitcher
import com.zennomex.R

internal class TextViewFactory(private val context: Context) : ViewSwitcher.ViewFactory {
    override fun makeView(): View {
        return LayoutInflater.from(context).inflate(R.layout.text_view_info_bubble, null, false)
    }
}
