/*
 * Adapts a MainPresenterImpl into a two-argument suspend-style function. Invoke passes the new
 * MainScreenState and the caller's continuation to the static emitMainScreenState and returns that
 * result unchanged, which may be a suspension marker.
 */
package com.zennomex.presentation.main.mainfragment.root

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference
import app.main2.MainScreenState

internal class MainScreenStateHandler(receiver: Any) : AdaptedFunctionReference(2, receiver, MainPresenterImpl::class.java, "onMainScreenStateChanged", "onMainScreenStateChanged(Lcom/zennomex/presentation/main/MainScreenState;)V", 4), Function2<MainScreenState, Continuation<in Unit>?, Any?> {
    override fun invoke(p1: MainScreenState, p2: Continuation<in Unit>?): Any? = MainPresenterImpl.emitMainScreenState(receiver as MainPresenterImpl, p1, p2)
}
