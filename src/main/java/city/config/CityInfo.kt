/*
 * Holds per-city settings: identity, map center, cash radius, currency, service, contact phones,
 * tiles source, time zone, image group, default tariff, language and bonus parameters. Only code
 * in the same module can construct it.
 */
package city.config

import java.util.TimeZone
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService

class CityInfo internal constructor(
        val id: Int,
        private val zone: String,
        private val name: String,
        val centerLocation: LatLng,
        val cashPaymentRadiusKm: Int,
        val currencyId: Int,
        val service: TGFService?,
        val phoneOperator: String,
        val phoneOkk: String,
        val phoneBk: String,
        private val phoneSmsOrder: String,
        val phoneSOS: String,
        private val mapTiles: MapTilesSource?,
        val timeZone: TimeZone,
        val imgGroupId: Int,
        private val defaultTariffId: Int,
        val lang: String?,
        /**
         * Обычное время пересадки в минутах. Может использоваться, например,
         * для оценки возможности прихода транспорта до начала заказа.
         */
        val apTimeMinutes: Int,
        val bonusesProcOfOrder: Int?,
        val bonusesMinPrimaryPrice: Int) {


    override fun toString(): String {
        // Prints the time zone id and its raw offset in milliseconds, which leaves out daylight
        // saving; the phones, currency and bonus fields are not printed.
        return "id:$id, name:$name, service:$service, timeZone:(id:${timeZone.id}, offset:${timeZone.rawOffset}), lang:$lang"
    }
}
