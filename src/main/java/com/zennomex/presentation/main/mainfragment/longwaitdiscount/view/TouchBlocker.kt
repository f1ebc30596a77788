/*
 * Consumes every touch by returning true, so events stop at the view that uses it.
 */
package com.zennomex.presentation.main.mainfragment.longwaitdiscount.view

import android.view.MotionEvent
import android.view.View

internal object TouchBlocker : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
