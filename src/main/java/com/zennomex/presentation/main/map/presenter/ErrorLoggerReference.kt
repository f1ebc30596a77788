/*
 * Adapts Timber's error logging to a (Throwable) -> Unit function for error callbacks.
 */
package com.zennomex.presentation.main.map.presenter

import timber.log.Timber
private class ErrorLoggerReference(private val receiver: Timber.Forest) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) =
        receiver.e(p1)
}
