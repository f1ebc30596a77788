/*
 * A bottom sheet behavior that reads an anchor view id from its layout attributes. On each layout
 * pass it looks that view up in the parent CoordinatorLayout and keeps a weak reference to it,
 * then hands layout to the base behavior.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.torsatro.StyleableAttrs
import com.zennomex.core.util.ui.MainBottomSheetBehavior
import java.lang.ref.WeakReference

class CancelableBottomSheetBehavior<T : View>(context: Context, attributeSet: AttributeSet) : MainBottomSheetBehavior<T>(context, attributeSet) {

    private var anchorId = View.NO_ID
    private var anchorRef: WeakReference<View>? = null

    init {
        readAttributes(context, attributeSet)
    }

    private fun findAnchor(parent: CoordinatorLayout): View? {
        return parent.findViewById(anchorId)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.CancelableBottomSheetBehavior)
        try {
            // Index 0 of the styleable array holds the anchor id. Without it the id stays
            // View.NO_ID, for which findViewById returns null, so no reference is ever stored.
            anchorId = typedArray.getResourceId(0, View.NO_ID)
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            typedArray.recycle()
        }
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: T, layoutDirection: Int): Boolean {
        val anchor = findAnchor(parent)
        if (anchor != null) {
            // A weak reference does not keep the anchor alive after its hierarchy is gone. When
            // the lookup fails, the previously stored reference is kept.
            anchorRef = WeakReference(anchor)
        }
        return super.onLayoutChild(parent, child, layoutDirection)
    }
}
