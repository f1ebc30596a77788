/*
 * Result carrying a status and an optional payment error through BaseResult, together with tariff
 * list data: class version, default class, shortlist, names by id, all tariffs and fastest ids.
 */
package tariff.list2

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.tariffs.domain.entity.TariffEntity

class TariffListState(
    status: ResultStatus,
    error: PaymentError?,
    val carClassesVersion: Int,
    val defaultClassId: Int,
    val shortListTariffIds: List<Int>,
    val tariffNames: Map<Int, String>,
    val allTariffs: List<TariffEntity>,
    val availableFastestTariffIds: List<Int>
) : BaseResult(status, error)
