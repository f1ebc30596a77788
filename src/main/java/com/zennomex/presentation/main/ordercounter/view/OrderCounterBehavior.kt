/*
 * Keeps the order counter vertically centred on the menu button placeholder inside the top layouts
 * container, setting translationY when the coordinator lays the counter out and whenever the
 * container changes, as declared through layoutDependsOn.
 */
package com.zennomex.presentation.main.ordercounter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.zennomex.R
import app.core.view.getAbsoluteY

class OrderCounterBehavior : CoordinatorLayout.Behavior<OrderCounterView> {

    private val topLayoutsContainerId = R.id.top_layouts_container

    constructor()

    constructor(context: Context, attrs: AttributeSet)

    private fun alignWithMenuButton(
        orderCounterView: OrderCounterView,
        topLayoutsContainer: View
    ) {

        val menuButton = topLayoutsContainer.findViewById<View>(R.id.menu_button_placeholder)!!

        // Example: a button at absolute y 100 and 48 px tall with a 32 px counter gives 100 + 24 -
        // 16 = 108.
        orderCounterView.translationY =

                (menuButton.getAbsoluteY() + (menuButton.height / 2) - (orderCounterView.height / 2)).toFloat()

    }

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        orderCounterView: OrderCounterView,
        dependency: View
    ): Boolean {
        return dependency.id == topLayoutsContainerId
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        orderCounterView: OrderCounterView,
        dependency: View
    ): Boolean {

        alignWithMenuButton(orderCounterView, dependency)

        return true
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: OrderCounterView,
        layoutDirection: Int
    ): Boolean {
        val topLayoutsContainer = parent.findViewById<View>(topLayoutsContainerId)

        alignWithMenuButton(child, topLayoutsContainer)

        // Returning false lets the coordinator still lay the counter out itself; only the
        // translation is set here.
        return false
    }
}
