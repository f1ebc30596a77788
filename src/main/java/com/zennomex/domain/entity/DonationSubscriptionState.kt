/*
 * Pairs a donation percent with whether the donation is a subscription.
 */
package com.zennomex.domain.entity

data class DonationSubscriptionState(val donationPercent: Int, val isSubscription: Boolean)
