/*
 * Extends MainBottomSheetBehavior and changes only touch interception, so all other sheet handling
 * comes from the parent class; the context and attribute-set constructor lets CoordinatorLayout
 * create it from a layout attribute.
 */
package com.zennomex.presentation.main.mainfragment.marketplace.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.zennomex.core.util.ui.MainBottomSheetBehavior

/**
 * Поведение шторки, которое никогда не перехватывает касания.
 */
class ServicesBottomSheetBehavior<T : View>(context: Context, attributeSet: AttributeSet) : MainBottomSheetBehavior<T>(context, attributeSet) {

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: T,
        event: MotionEvent
    ): Boolean {
        // The parent's interception logic is skipped entirely, so touch events pass on to the
        // sheet's child views rather than being taken by the behavior.
        return false
    }
}
