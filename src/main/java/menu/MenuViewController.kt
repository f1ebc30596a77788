/*
 * Renders the menu button from the main screen state and the order counter visibility. attach
 * collects pairs of both values on a MainScope, maps each pair to a MenuViewState and hands it to
 * the presenter, and detach cancels that scope.
 */
package menu

import app.android.extensions.stateFlowOf
import app.core3.SchedulerProvider
import app.di.profile.MenuPresenter
import app.main.controller.MainControlsVisibilityController
import app.main2.MainScreenState
import app.main2.MainScreenStateController
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class MenuViewController(
    private val mainScreenStateController: MainScreenStateController,
    private val mainControlsVisibilityController: MainControlsVisibilityController,
    private val menuButtonPresenter: MenuPresenter,
    private val appScheduler: SchedulerProvider,
) {

    /**
     * Both source values are taken together for one callback.
     */
    private data class StreamsData(
        val mainScreenState: MainScreenState,
        val orderCounterVisible: Boolean,
    )

    /**
     * Once detach cancels this scope, anything launched in it is cancelled at once, so calling
     * attach after detach renders nothing.
     */
    private val scope = MainScope()
    private var viewState: MenuViewState = MenuViewState.Idle

    fun attach() {
        val mainScreenStateFlow = mainScreenStateController.stateFlow
        // combine emits only after both flows have a value, then again on each change of either.
        val orderCounterFlow = mainControlsVisibilityController.orderCounterVisibilityChanges
        // State flow built from a getter for the current value and the combined updates of both sources
        stateFlowOf(
            {
                StreamsData(
                    mainScreenState = mainScreenStateFlow.value,
                    orderCounterVisible = orderCounterFlow.value
                )
            },
            combine(mainScreenStateFlow, orderCounterFlow) { mainScreenState, orderCounterVisible ->
                StreamsData(
                    mainScreenState = mainScreenState,
                    orderCounterVisible = orderCounterVisible
                )
            }
        )
            .onEach(::onStreamsDataChanged)
            .launchIn(scope)
    }

    fun detach() {
        scope.coroutineContext.cancel()
    }

    fun onStart() {
    }

    fun onStop() {
    }

    private fun onStreamsDataChanged(data: StreamsData) {
        // With only an else branch, every pair maps to Idle, so each emission calls show.
        val newViewState = when (true) {
            else -> MenuViewState.Idle
        }
        renderMenuState(newViewState)
        viewState = newViewState
    }

    private fun renderMenuState(menuViewState: MenuViewState): Unit {
        // The when is exhaustive over the sealed class, so any new MenuViewState subtype needs a
        // branch here to compile.
        return when (menuViewState) {
            is MenuViewState.Idle -> menuButtonPresenter.show()
        }
    }
}
