/*
 * Order dialog state that exposes the arguments of a paid cancellation.
 */
package app.order.dialog

import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs

/**
 * The protected constructor means only subclasses can create this state.
 */
class PaidCancellationState protected constructor() : OrderDialogState() {
    val args: PaidCancellationArgs
        get() = TODO()
}
