/*
 * Receives camera move states as a suspend-style callback bound to a MainPresenterImpl; the arity
 * of 2 in the super call counts the continuation after the CameraMoveState.
 */
package com.zennomex.presentation.main.mainfragment.root

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference
import app.map.camera.CameraMoveState

internal class MapInteractionHandler(presenter: Any) : AdaptedFunctionReference(2, presenter, MainPresenterImpl::class.java, "handleMapInteraction", "handleMapInteraction(Lcom/zennomex/presentation/main/map/controller/MapInteraction;)V", 4), Function2<CameraMoveState, Continuation<in Unit>?, Any?> {
    override fun invoke(p1: CameraMoveState, p2: Continuation<in Unit>?): Any? {
        val receiver = receiver as MainPresenterImpl
        // Returns whatever emitMapInteraction returns, so a suspension result reaches the caller
        // unchanged.
        return MainPresenterImpl.emitMapInteraction(receiver, p1, p2)
    }
}
