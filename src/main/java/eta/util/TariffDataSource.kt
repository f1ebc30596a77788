/*
 * Read-only contract for tariff lookups by city, tariff and class id. Nullable results let callers
 * handle a missing city center or default ETA.
 */
package eta.util

import tgf.core.common.map.LatLng
import tgf.core.tariffs.domain.entity.TariffDefaultETAEntity

interface TariffDataSource {

    fun getCityCenter(cityId: Int): LatLng?

    fun getTariffCount(): Int

    fun canReplaceTariffs(tariffIds: Set<Int>, replaceToTariffId: Int): Boolean

    fun canReplaceTariff(tariffId: Int, replaceToTariffId: Int): Boolean

    fun getDefaultEta(classId: Int): TariffDefaultETAEntity?

    fun getMatchingOptionId(cityId: Int, optionsIds: Set<Int>): Int
}
