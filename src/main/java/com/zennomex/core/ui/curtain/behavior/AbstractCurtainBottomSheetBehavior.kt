package com.zennomex.core.ui.curtain.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Special version of **BottomSheetBehavior** that can skip a **half expanded** state **when
 * dragging**.
 */
class AbstractCurtainBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    /**
     * Whether skip a **half expanded** state **when dragging**.
     */
    var skipHalfExpandedWhenDragging: Boolean = super.shouldSkipHalfExpandedStateWhenDragging()

    /** See [BottomSheetBehavior.BottomSheetBehavior] */
    constructor() : super()

    /** See [BottomSheetBehavior.BottomSheetBehavior] */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The base result is ignored here: dragging skips the half expanded state only when
     * skipHalfExpandedWhenDragging is set, which starts from the base class default.
     */
    override fun shouldSkipHalfExpandedStateWhenDragging(): Boolean {
        return skipHalfExpandedWhenDragging
    }
}
