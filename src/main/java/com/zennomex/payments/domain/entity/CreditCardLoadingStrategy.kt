/*
 * Lists three ways card data may be loaded: network, cache, or cache if non-empty.
 */
package com.zennomex.payments.domain.entity

sealed class CreditCardLoadingStrategy {
    object FromNetwork : CreditCardLoadingStrategy()
    object FromCache : CreditCardLoadingStrategy()
    object FromCacheIfNotEmpty : CreditCardLoadingStrategy()
}
