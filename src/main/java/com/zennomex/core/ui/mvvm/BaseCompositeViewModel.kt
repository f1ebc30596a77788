package com.zennomex.core.ui.mvvm

import androidx.lifecycle.viewModelScope
import app.core.ui.BaseViewModel2 as NestedViewModel
import app.core.ui.SingleUserEvent as UiEvent
import app.core.ui.ViewEvent as SingleLiveEvent
import app.core.ui.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

/**
 * Allow you to compose [NestedViewModel]s and dispatch events to nested view models
 * @property nestedViewModels Nested view models
 */
open class BaseCompositeViewModel(
    private val nestedViewModels: List<NestedViewModel<*>>
) : BaseViewModel<ViewState>() {

    /**
     * The combined state has one value per nested model, in list order, matching createState.
     * combine emits only after every nested flow has emitted once. flowOn moves only upstream work
     * off the main thread, and setState runs in viewModelScope.
     */
    init {
        nestedViewModels.map { it.state }
            .let { statesFlows ->
                combine(statesFlows) { values ->
                    @Suppress("UNCHECKED_CAST")
                    ViewState(values.toList() as List<Any>)
                }
                    .flowOn(Dispatchers.Default)
                    .onEach { setState(it) }
                    .launchIn(viewModelScope)
            }

        // One-off events from all nested models are forwarded to this model's queue.
        nestedViewModels.map { it.events }.merge()
            .onEach(singleEvents::enqueue)
            .launchIn(viewModelScope)
    }

    override fun onCleared() {
        // Nested models are cleared before the base cancels its own scope.
        nestedViewModels.forEach { it.onCleared() }
        super.onCleared()
    }

    override fun createState(): ViewState {
        @Suppress("UNCHECKED_CAST")
        return ViewState(nestedViewModels.map { it.createInitialState() } as List<Any>)
    }

    /**
     * Call [NestedViewModel.onEvent] for every nested view model
     */
    fun dispatchEvent(event: SingleLiveEvent): Boolean {
        var isHandled = false
        // Every nested model receives the event, and the value returned is true if any model
        // handled it.
        nestedViewModels.forEach { isHandled = it.onEvent(event) || isHandled }
        return isHandled
    }

    /**
     * Call [NestedViewModel.onSingleEvent] for every nested view model until some view model returns true
     */
    fun handleEvent(event: UiEvent) {
        for (voiteViewModel in nestedViewModels) {
            val canBeHandled = voiteViewModel.onSingleEvent(event)
            if (canBeHandled) {
                return
            }
        }
    }
}
