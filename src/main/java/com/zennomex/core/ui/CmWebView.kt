/*
 * Extends WebView with a marker listener interface and a listener setter, while its scroll-change
 * override only forwards to WebView, so scrolling behaves as in the base class.
 */
package com.zennomex.core.ui

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class CmWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {

    public interface OnScrollChangeListener

    // The listener is accepted but not registered.
    public fun setOnScrollChangeListener(listener: CmWebView.OnScrollChangeListener): Unit {
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
    }
}
