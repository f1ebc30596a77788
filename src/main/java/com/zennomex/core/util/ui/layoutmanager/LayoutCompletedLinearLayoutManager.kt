/*
 * Extends LinearLayoutManager so that, after the base class finishes each layout pass, an optional
 * no-argument callback kept in a private field is invoked.
 */
package com.zennomex.core.util.ui.layoutmanager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LayoutCompletedLinearLayoutManager protected constructor() : LinearLayoutManager(null) {

    private var layoutCompletedCallback: (() -> Unit)? = null

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        layoutCompletedCallback?.invoke()
    }
}
