/*
 * Turns a MainPresenterImpl into a Function2 taking a PersonalAccountBalancesEntity and a
 * continuation, so balance updates can be collected as a suspend callback.
 */
package com.zennomex.presentation.main.mainfragment.root

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference
import tgf.core.payment.domain.entity.PersonalAccountBalancesEntity

internal class PersonalAccountBalancesHandler(receiver: Any) : AdaptedFunctionReference(2, receiver, MainPresenterImpl::class.java, "onPersonalAccountBalancesChanged", "onPersonalAccountBalancesChanged(Ltgf/core/payment/domain/entity/PersonalAccountBalancesEntity;)V", 4), Function2<PersonalAccountBalancesEntity, Continuation<in Unit>?, Any?> {
    /**
     * Delegates to the static emitBalances with the cast receiver and returns its result, which
     * may signal suspension to the caller.
     */
    override fun invoke(p1: PersonalAccountBalancesEntity, p2: Continuation<in Unit>?): Any? = MainPresenterImpl.emitBalances(receiver as MainPresenterImpl, p1, p2)
}
