/*
 * Immutable data class grouping four Boolean flags, compared and copied by value.
 */
package com.zennomex.feature.order.deeplink.domain.entity

data class DeeplinkHandlingResult(
    val isPickUpCorrect: Boolean,
    val isDestinationsCorrect: Boolean,
    val isDropOffCorrect: Boolean,
    val isShowTariffDetails: Boolean
)
