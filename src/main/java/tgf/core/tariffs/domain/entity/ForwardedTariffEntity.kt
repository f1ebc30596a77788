/*
 * Copies a parent tariff through TariffEntity's copy constructor as a distinct type.
 */
package tgf.core.tariffs.domain.entity

class ForwardedTariffEntity(parentTariff: TariffEntity) : TariffEntity(parentTariff)
