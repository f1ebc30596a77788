/*
 * Draws one substate type into a view binding and may emit user events to the given flow.
 */
package app.ui.mvvm

import app.core.ui.SingleUserEvent
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.MutableSharedFlow

interface SubstateRenderer<in S : Any, B : ViewBinding> {

    fun render(substate: S, binding: B, userEventObserver: MutableSharedFlow<SingleUserEvent>)
}
