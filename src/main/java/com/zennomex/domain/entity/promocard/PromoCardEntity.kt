/*
 * Common supertype that the promo card entities shown here, including the stub, all extend.
 */
package com.zennomex.domain.entity.promocard

abstract class PromoCardEntity
