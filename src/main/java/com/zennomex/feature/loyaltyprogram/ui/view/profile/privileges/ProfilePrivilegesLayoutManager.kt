/*
 * Extends the vertical linear layout manager with one optional callback that runs after a finished
 * layout pass.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.profile.privileges

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Сообщает слушателю о завершении layout, если в списке есть элементы.
 */
internal class ProfilePrivilegesLayoutManager(
    context: Context
) : LinearLayoutManager(context) {
    private var layoutListener: (() -> Unit)? = null

    fun setLayoutListener(listener: () -> Unit) {
        this.layoutListener = listener
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Skips a null state and an empty list; the listener set last replaces any earlier one and
        // runs on every completed pass that has items.
        if (state != null && state.itemCount > 0) {
            layoutListener?.invoke()
        }
    }
}
