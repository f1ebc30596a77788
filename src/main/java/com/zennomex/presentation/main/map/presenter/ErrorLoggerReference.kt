package com.zennomex.presentation.main.map.presenter

import mj0.a_2

/**
 * Exposes receiver.c as a (Throwable) -> Unit callback.
 */
private class ErrorLoggerReference(private val receiver: a_2.b_2) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) =
        receiver.c(p1)
}
