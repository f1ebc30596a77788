/*
 * A status result, with an optional payment error, that also carries a list of address entities.
 */
package app.alvolix

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.addresses.entity.AddressEntity

class AddressListResult(status: ResultStatus, error: PaymentError?, val addresses: List<AddressEntity>
) : StatusResult(status, error)
