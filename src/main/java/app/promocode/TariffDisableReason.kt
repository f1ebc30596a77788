/*
 * Disable reason that carries a set of tariff ids.
 */
package app.promocode

class TariffDisableReason(val tariffIds: Set<Int>) : DisableReason()
