/*
 * Installed as the coroutine exception handler of AuthActivity's scope under the standard key; its
 * empty body means an uncaught failure neither crashes the app nor is logged.
 */
package com.zennomex.presentation.auth

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class AuthExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Failures of the screen's coroutines are ignored.
    }
}
