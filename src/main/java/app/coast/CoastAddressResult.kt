package app.coast

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

/**
 * inWater is non-null and always supplied; coastLocation and address may be null.
 */
class CoastAddressResult(
    status: ResultStatus,
    error: PaymentError?,
    val inWater: Boolean,
    val coastLocation: LatLng?,
    val address: AddressEntity?
) : BaseResult(status, error)
