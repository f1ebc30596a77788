/*
 * Names four promo card category kinds, including a separate UNKNOWN constant.
 */
package com.zennomex.api.entities.promocardv2

enum class PromoCardCategory {
    CAMPAIGN,
    REFERRAL,
    SUBSCRIPTION,
    UNKNOWN
}
