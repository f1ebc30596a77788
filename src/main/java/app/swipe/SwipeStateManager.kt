package app.swipe

import com.zennomex.core.ui.view.SwipeFromRightRevealLayout
import com.zennomex.core.ui.view.SwipeFromRightRevealLayout.SwipeState

/**
 * Keeps the swipe state (open or closed) of list rows by item id, so a recycled row shows the
 * state of the item bound to it, not that of the item it showed before.
 *
 * parallaxScroll is taken as the list gives it; SwipeFromRightRevealLayout has no parallax mode,
 * so it changes nothing here.
 */
class SwipeStateManager(private val parallaxScroll: Boolean) {

    private val openIds = mutableSetOf<Long>()

    fun bind(layout: SwipeFromRightRevealLayout, id: Long) {
        // The listener is switched to the new id first, so restoring the state below never
        // records it under the id the row showed before.
        layout.swipeStateChangeListener = { state ->
            when (state) {
                SwipeState.STATE_OPEN -> openIds.add(id)
                SwipeState.STATE_CLOSE -> openIds.remove(id)
                else -> Unit
            }
        }
        if (id in openIds) layout.open(false) else layout.close(false)
    }
}
