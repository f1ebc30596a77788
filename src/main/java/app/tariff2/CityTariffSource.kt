/*
 * Declares city and tariff queries: city centers, the default city, replacement checks, the
 * default ETA per class, and a replacement tariff for a city and option set.
 */
package app.tariff2

import tgf.core.common.map.LatLng
import tgf.core.tariffs.domain.entity.TariffDefaultETAEntity

interface CityTariffSource {

    fun getCityCenter(cityId: Int): LatLng?

    fun getDefaultCityId(): Int

    fun canReplaceTariffs(tariffIds: Set<Int>, replaceToTariffId: Int): Boolean

    fun canReplaceTariff(tariffId: Int, replaceToTariffId: Int): Boolean

    fun getEtaEntity(classId: Int): TariffDefaultETAEntity?

    fun findReplacementTariffId(cityId: Int, optionsIds: Set<Int>): Int

}
