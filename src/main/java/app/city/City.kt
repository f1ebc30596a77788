/*
 * Describes a city: id, centre, currency, service, phone numbers, time zone, tariff, language and
 * bonus settings; toString exposes only a few of them.
 */
package app.city

import java.util.TimeZone
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService

class City(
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
    private val mapTiles: MapTiles?,
    val timeZone: TimeZone,
    val imgGroupId: Int,
    private val defaultTariffId: Int,
    val lang: String?,
    val apTimeMinutes: Int,
    val bonusesProcOfOrder: Int?,
    val bonusesMinPrimaryPrice: Int
) {

    override fun toString(): String {
        // Time zone shows its id and rawOffset, the standard offset in milliseconds, which ignores
        // daylight saving.
        return "id:$id, name:$name, service:$service, timeZone:(id:${timeZone.id}, offset:${timeZone.rawOffset}), lang:$lang"
    }
}
