/*
 * Function1 bound to a Logger2.ErrorLogger that passes each Throwable to the logger's e method,
 * for use as an error callback.
 */
package com.zennomex.presentation.main.mainfragment.root

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger2

internal class ThrowableLogFunctionReference(receiver: Any) : FunctionReferenceImpl(1, receiver, Logger2.ErrorLogger::class.java, "e", "e(Ljava/lang/Throwable;)V", 0), Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable): Unit = (receiver as Logger2.ErrorLogger).e(p1)
}
