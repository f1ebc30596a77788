package app.alvolix

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

/**
 * Carries the water check outcome; coastLocation and address may be null alongside a status
 * and optional error.
 */
class WaterCheckResult(status: ResultStatus, error: PaymentError?, val inWater: Boolean,
                       val coastLocation: LatLng?, val address: AddressEntity?
) : StatusResult(status, error)
