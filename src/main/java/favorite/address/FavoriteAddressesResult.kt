/*
 * Status result that also carries a list of saved addresses.
 */
package favorite.address

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class FavoriteAddressesResult(
    status: ResultStatus,
    error: PaymentError?,
    val addresses: List<SavedAddress>
) : StatusResult(status, error)
