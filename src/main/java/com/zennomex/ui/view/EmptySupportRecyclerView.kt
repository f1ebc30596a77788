/*
 * RecyclerView that switches between itself and an optional empty view according to the adapter's
 * item count. One inner observer is registered on whichever adapter is current. Every data
 * notification, each adapter swap and each setEmptyView call lead to the same check. That check
 * shows the empty view and hides the list when the count is zero, and does the reverse otherwise.
 * Nothing is toggled until both an adapter and an empty view are set.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.core.util.ui.ViewUtils

open class EmptySupportRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyle: Int = 0
) : RecyclerView(context, attrs, defaultStyle) {

    private var emptyView: View? = null

    /**
     * Remembers which adapter holds the observer, so the observer can be unregistered from that
     * adapter when it is replaced.
     */
    private var observedAdapter: RecyclerView.Adapter<*>? = null

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        observedAdapter?.unregisterAdapterDataObserver(emptyStateObserver)
        super.setAdapter(adapter)
        // The observer is unregistered from a previous adapter, so only the current adapter
        // drives visibility after a swap.
        adapter?.registerAdapterDataObserver(emptyStateObserver)
        observedAdapter = adapter
        // Forces an immediate check, because registering the observer does not report the
        // adapter's current item count.
        emptyStateObserver.onChanged()
    }

    private val emptyStateObserver = EmptyStateObserver()

    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
        emptyStateObserver.onChanged()
    }

    private inner class EmptyStateObserver : RecyclerView.AdapterDataObserver() {

        private fun updateEmptyState() {
            val adapter = adapter
            // If either the adapter or the empty view is missing, visibility is left as it is; for
            // example, a null adapter neither hides nor shows the empty view.
            if (adapter != null && emptyView != null) {
                if (adapter.itemCount == 0) {
                    emptyView?.let { ViewUtils.setVisible(it, true) }
                    ViewUtils.setVisible(this@EmptySupportRecyclerView, false)
                } else {
                    emptyView?.let { ViewUtils.setVisible(it, false) }
                    ViewUtils.setVisible(this@EmptySupportRecyclerView, true)
                }
            }
        }

        override fun onChanged() {
            updateEmptyState()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            updateEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            updateEmptyState()
        }
    }
}
