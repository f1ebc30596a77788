package favorite.addresses.result

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

/**
 * The server's answer to saving a favourite address: its status and error, and the id the
 * server gave the address (the one later edits and removals name).
 */
class SaveFavoriteResult(
    status: ResultStatus,
    error: PaymentError?,
    val favoriteAddressId: Long
) : StatusResult(status, error)
