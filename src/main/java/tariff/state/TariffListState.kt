/*
 * Result of loading the tariff list: a status and optional payment error for StatusResult, plus
 * ids, names and all tariff entities.
 */
package tariff.state

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.tariffs.domain.entity.TariffEntity

class TariffListState(
    status: ResultStatus,
    error: PaymentError?,
    val carClassesVersion: Int,
    val defaultClassId: Int,
    val shortListTariffIds: List<Int>,
    val tariffNames: Map<Int, String>,
    val allTariffs: List<TariffEntity>,
    val availableFastestTariffIds: List<Int>,
) : StatusResult(status, error)
