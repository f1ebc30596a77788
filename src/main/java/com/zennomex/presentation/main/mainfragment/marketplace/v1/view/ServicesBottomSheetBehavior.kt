/*
 * Attaches to a sheet view from XML, keeping all of MainBottomSheetBehavior's handling except
 * touch interception, which it turns off.
 */
package com.zennomex.presentation.main.mainfragment.marketplace.v1.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.zennomex.core.util.ui.MainBottomSheetBehavior

class ServicesBottomSheetBehavior<T : View>(context: Context, attributeSet: AttributeSet) : MainBottomSheetBehavior<T>(context, attributeSet) {

    /**
     * Returning false means CoordinatorLayout never hands an intercepted gesture to this behavior,
     * so touches keep reaching the sheet's children.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: T, event: MotionEvent): Boolean = false
}
