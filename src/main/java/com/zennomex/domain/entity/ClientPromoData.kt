/*
 * Pairs a client's promo cards with their list of coupons.
 */
package com.zennomex.domain.entity

import com.zennomex.domain.entity.coupon.CouponEntity
import com.zennomex.domain.entity.promocard.PromoCardsEntity

data class ClientPromoData(val promoCards: PromoCardsEntity, val couponsList: List<CouponEntity>)
