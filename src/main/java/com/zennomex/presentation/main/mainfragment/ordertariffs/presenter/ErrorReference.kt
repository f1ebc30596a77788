/*
 * Lets an error callback use a Logger2.ErrorLogger, because invoke forwards each nullable
 * Throwable to its e method.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import logging.Logger2
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ErrorReference(receiver: Logger2.ErrorLogger) : FunctionReferenceImpl(1, receiver, Logger2.ErrorLogger::class.java,
    "e", "e(Ljava/lang/Throwable;)V", 0), Function1<Throwable?, Unit> {

    /**
     * Null is passed to e without a check.
     */
    final fun onError(p1: Throwable?) {
        (receiver as Logger2.ErrorLogger).e(p1)
    }

    public override fun invoke(p1: Throwable?) {
        onError(p1)
    }
}
