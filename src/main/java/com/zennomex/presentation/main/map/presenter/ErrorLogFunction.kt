/*
 * Callable that passes each Throwable it receives to the error logger's e method.
 */
package com.zennomex.presentation.main.map.presenter

import logging.Logger2

internal class ErrorLogFunction(private val receiver: Logger2.ErrorLogger) {
    operator fun invoke(error: Throwable) = receiver.e(error)
}
