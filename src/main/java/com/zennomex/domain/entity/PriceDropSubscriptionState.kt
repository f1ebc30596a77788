/*
 * Models whether a price-drop subscription exists: Empty, or HasSubscription wrapping its entity.
 */
package com.zennomex.domain.entity

sealed class PriceDropSubscriptionState {
    object Empty: PriceDropSubscriptionState()

    class HasSubscription(val subscribeEntity: SubscribePriceDropEntity) : PriceDropSubscriptionState()
}
