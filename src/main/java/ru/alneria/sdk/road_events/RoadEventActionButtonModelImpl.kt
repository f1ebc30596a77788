/*
 * Turns one RoadEventAction into a button model. The action type fixes an icon, or falls back to
 * the action's name when there is no icon. The action's info channel is mapped into a count and a
 * highlight for display. A click toggles the action on the given coroutine scope and, once the
 * result arrives, sends it to the shared completion channel.
 */
package ru.alneria.sdk.road_events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.alneria.sdk.MutableChannel
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.await
import ru.alneria.sdk.map

internal class RoadEventActionButtonModelImpl(
    private val action: RoadEventAction,
    private val coroutineScope: CoroutineScope,
    private val actionCompletedChannel: MutableChannel<Pair<RoadEventAction, ActionResult>>,
) : RoadEventActionButtonModel {
    private val type = action.type

    override val icon: RoadEventActionButtonModel.Icon? = when (type) {
        RoadEventActionType.LIKE -> RoadEventActionButtonModel.Icon.Like
        RoadEventActionType.DISLIKE -> RoadEventActionButtonModel.Icon.Dislike
        RoadEventActionType.CONFIRMATION, RoadEventActionType.DISPROOF -> null
    }

    /**
     * Only CONFIRMATION and DISPROOF have no icon, so only they show a name.
     */
    override val name: String? = if (icon == null) action.name else null

    override val countChannel = action.infoChannel.map {
        // A missing count and a zero count both become null: 0 gives null and 3 gives 3.
        it.count?.let {
            if (it == 0) null else it
        }
    }

    override val highlightChannel = action.infoChannel.map {
        if (it.state != RoadEventActionState.SET) {
            null
        } else {
            when (type) {
                RoadEventActionType.LIKE -> RoadEventActionButtonModel.Highlight.Positive
                RoadEventActionType.DISLIKE -> RoadEventActionButtonModel.Highlight.Negative
                RoadEventActionType.CONFIRMATION -> RoadEventActionButtonModel.Highlight.Positive
                RoadEventActionType.DISPROOF -> RoadEventActionButtonModel.Highlight.Negative
            }
        }
    }

    override fun onClicked() {
        coroutineScope.launch {
            // The toggle direction is read from the action's info at the moment of the click: SET
            // calls reset, and any other state calls set.
            val future = if (action.info.state == RoadEventActionState.SET) {
                action.reset()
            } else {
                action.set()
            }
            val result = future.await()
            // The result is sent only after the future completes, paired with the action so that
            // listeners know which button finished.
            actionCompletedChannel.send(action to result)
        }
    }
}
