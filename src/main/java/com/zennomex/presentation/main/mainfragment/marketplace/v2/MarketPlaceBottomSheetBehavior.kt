/*
 * Reuses MainBottomSheetBehavior for the marketplace sheet, changing only one thing: the behavior
 * never claims a touch gesture by interception.
 */
package com.zennomex.presentation.main.mainfragment.marketplace.v2

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.zennomex.core.util.ui.MainBottomSheetBehavior

class MarketPlaceBottomSheetBehavior<T : View>(context: Context, attributeSet: AttributeSet) :
    MainBottomSheetBehavior<T>(context, attributeSet) {

    /**
     * A constant false skips any interception logic in the base class, so taps and scrolls inside
     * the sheet stay with its child views.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: T, event: MotionEvent): Boolean = false
}
