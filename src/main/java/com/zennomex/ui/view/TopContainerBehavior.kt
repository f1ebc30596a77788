/*
 * Moves a child view vertically to track a dependency view's bottom edge, subtracting the top
 * window inset, which stays zero until setTopWindowInset is called.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Смещает view по вертикали вслед за зависимой view с учётом верхнего отступа окна.
 */
class TopContainerBehavior() : CoordinatorLayout.Behavior<View>() {
    private var topWindowInset = 0

    constructor(context: Context, attrs: AttributeSet) : this() {}

    fun setTopWindowInset(topWindowInset: Int) {
        this.topWindowInset = topWindowInset
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val translationY: Int = dependency.getTranslationY().toInt()
        // With height 200 and inset 50, translation -100 leaves 100 pixels visible, so y = -100 +
        // 200 - 50 = 50; translation -160 leaves 40, so y becomes 0.
        val y: Int = if (dependency.getVisibility() == View.GONE) {
            topWindowInset
        } else if (topWindowInset <= 0 || translationY >= 0 || dependency.getHeight() - Math.abs(
                translationY
            ) > topWindowInset
        ) {
            translationY + dependency.getHeight() - topWindowInset
        } else {
            0
        }
        child.setTranslationY(y.toFloat())
        // Returning true tells the coordinator that the child's position changed.
        return true
    }
}
