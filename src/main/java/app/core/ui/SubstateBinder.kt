package app.core.ui

import kotlinx.coroutines.flow.MutableSharedFlow
import androidx.viewbinding.ViewBinding

/**
 * Binds a slice of state onto a view binding and sends user events back through the given
 * flow.
 */
interface SubstateBinder<in S, in B : ViewBinding> {

    fun bind(
        substate: S,
        binding: B,
        userEventObserver: MutableSharedFlow<SingleUserEvent>,
    )
}
