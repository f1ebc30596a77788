/*
 * Carries no fields or behaviour of its own; an instance is only a PromoCardEntity.
 */
package com.zennomex.domain.entity.promocard

class PromoCardStubEntity : PromoCardEntity()
