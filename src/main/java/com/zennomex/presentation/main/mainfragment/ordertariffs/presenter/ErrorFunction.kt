/*
 * Exposes a Logger.ErrorHandler's e method as a (Throwable) -> Any? function, so error callbacks
 * can pass throwables straight to that handler and get its result back.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

internal class ErrorFunction(receiver: Logger.ErrorHandler) : FunctionReferenceImpl(1, receiver,
    Logger.ErrorHandler::class.java, "e", "e(Ljava/lang/Throwable;)V", 0), (Throwable) -> Any? {
    fun invokeError(p0: Throwable) = (receiver as Logger.ErrorHandler).e(p0)
    override fun invoke(p0: Throwable) = invokeError(p0)
}
