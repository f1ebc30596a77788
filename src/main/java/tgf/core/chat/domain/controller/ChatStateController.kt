package tgf.core.chat.domain.controller

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Which chat is open on screen: the driver chat of one order (markActive/markInactive, read by
 * isActiveFor and getActiveOrderFlow) and the support chat (activate/deactivate, read by isBusy and
 * getBusyFlow). The push handling shows no notification for a chat that is open.
 */
class ChatStateController {

    class DriverChatStateWrapper(val orderId: Long?, val isActive: Boolean)

    private val activeOrder = MutableStateFlow(DriverChatStateWrapper(null, false))
    private val busy = MutableStateFlow(false)

    fun markActive(orderId: Long) {
        activeOrder.value = DriverChatStateWrapper(orderId, true)
    }

    /** Only the order whose chat is open can close it; another order's call changes nothing. */
    fun markInactive(orderId: Long) {
        if (activeOrder.value.orderId == orderId) {
            activeOrder.value = DriverChatStateWrapper(null, false)
        }
    }

    fun isActiveFor(orderId: Long): Boolean =
        activeOrder.value.let { it.isActive && it.orderId == orderId }

    fun getActiveOrderFlow(): StateFlow<DriverChatStateWrapper> = activeOrder

    fun activate() {
        busy.value = true
    }

    fun deactivate() {
        busy.value = false
    }

    fun isBusy(): Boolean = busy.value

    fun getBusyFlow(): StateFlow<Boolean> = busy
}
