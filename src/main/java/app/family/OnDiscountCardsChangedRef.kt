/*
 * A callable reference that lets onDiscountCardsChanged be passed where a suspending function is
 * expected, one that takes card data and a Continuation.
 */
package app.family

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * Suspend-adapted reference to [PaymentsInteractor.onDiscountCardsChanged].
 */
internal class OnDiscountCardsChangedRef(receiver: PaymentsInteractor) :
    AdaptedFunctionReference(
        2,
        receiver,
        PaymentsInteractor::class.java, "onDiscountCardsChanged",
        "onDiscountCardsChanged(Ltgf/core/payment/domain/entity/CityBusinessCardsEntity;)V", 4
    ),
    Function2<app.payment.model.CityBusinessCards, Continuation<Unit>, Any?> {

    /**
     * The continuation is ignored, so the call never suspends and its result is returned directly.
     */
    override fun invoke(data: app.payment.model.CityBusinessCards, continuation: Continuation<Unit>): Any? =
        (receiver as PaymentsInteractor).onDiscountCardsChanged(data)
}
