/*
 * Result carrying a status and optional payment error from BaseResult plus the list of address
 * entities.
 */
package app.coast

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.addresses.entity.AddressEntity

class AddressListResult(status: ResultStatus,
                        error: PaymentError?,
                        val addresses: List<AddressEntity>,
) : BaseResult(status, error)
