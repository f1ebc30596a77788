/*
 * Same behaviour as ThrowableLogFunctionReference: a bound Function1 that logs each received
 * Throwable through Logger2.ErrorLogger.e.
 */
package com.zennomex.presentation.main.mainfragment.root

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger2

internal class ThrowableLogReference(receiver: Any) : FunctionReferenceImpl(1, receiver, Logger2.ErrorLogger::class.java, "e", "e(Ljava/lang/Throwable;)V", 0), Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable): Unit = (receiver as Logger2.ErrorLogger).e(p1)
}
