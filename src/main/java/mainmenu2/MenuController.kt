/*
 * Shows the main menu button in response to changes in the main screen state and the order counter
 * visibility. attach combines both state flows into StreamsData, seeded from their current values,
 * and collects the result on a MainScope. Each emission renders the Idle state, which calls show
 * on the menu presenter, and then stores that state in viewState. detach cancels the scope, so a
 * later attach on the same instance starts no collection.
 */
package mainmenu2

import app.core.resources.SchedulerProvider
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.main.controller.MainControlsVisibilityController
import app.android.extensions.stateFlowOf
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import mainmenu.MainMenuPresenter

class MenuController(
    private val mainScreenStateController: MainScreenStateController,
    private val mainControlsVisibilityController: MainControlsVisibilityController,
    private val menuButtonPresenter: MainMenuPresenter,
    private val appScheduler: SchedulerProvider,
) {

    /**
     * Pairs both values so that a single combined stream drives rendering.
     */
    private data class StreamsData(
        val mainScreenState: MainScreenState,
        val orderCounterVisible: Boolean
    )

    private var viewState: MenuViewState = MenuViewState.Idle
    /**
     * MainScope runs on the main dispatcher, so rendering happens on the main thread.
     */
    private val scope = MainScope()

    fun onStart() {
    }

    fun onStop() {
    }

    fun attach() {
        val globalOrderScreenStateHandler = mainScreenStateController.states
        val handler = mainControlsVisibilityController.orderCounterVisibilityChanges
        // The lambda builds the initial value from both flows' current values. combine emits once
        // both flows have a value and again on any change in either one.
        stateFlowOf(
            { StreamsData(globalOrderScreenStateHandler.value, handler.value) },
            combine(globalOrderScreenStateHandler, handler) { globalOrderScreenState, orderCounterVisibility ->
                StreamsData(globalOrderScreenState, orderCounterVisibility)
            }
        ).onEach(::onStreamsDataChanged).launchIn(scope)
    }

    fun detach() {
        scope.coroutineContext.cancel()
    }

    /**
     * Every emission maps to Idle, so each change in either flow calls show again.
     */
    private fun onStreamsDataChanged(streamsData: StreamsData) {
        val newViewState = MenuViewState
            .Idle
        renderMenuState(newViewState)
        viewState = newViewState
    }

    private fun renderMenuState(menuViewState: MenuViewState) {
        when (menuViewState) {
            is MenuViewState.Idle ->
                menuButtonPresenter.show()
        }
    }
}
