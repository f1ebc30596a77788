/*
 * Carries a list of favourite orders together with the status and optional payment error held by
 * StatusResult.
 */
package app.favorite

import app.order.error.PaymentError
import result.ResultStatus
import network.result.StatusResult
import tgf.core.favorite_orders.domain.entity.FavoriteOrderEntity

class FavoriteOrdersState(status: ResultStatus, error: PaymentError?, val orders: List<FavoriteOrderEntity>) : StatusResult(status, error = error)
