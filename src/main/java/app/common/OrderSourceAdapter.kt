package app.common

import app.order.preparing.PreparingOrderPresenter
import tgf.client.api.ClientDataProvider

/**
 * The ClientDataProvider over the order being prepared (PreparingOrderPresenter).
 */
class OrderSourceAdapter(
    private val preparingOrderInteractor: PreparingOrderPresenter
) : ClientDataProvider
