package com.zennomex.domain.order

/**
 * Answer of OrderInteractor.validateOrderTime: the time is accepted, or the reason it is not.
 */
interface TimeValidationCallback {
    fun onSuccess()

    fun onError(message: String)
}
