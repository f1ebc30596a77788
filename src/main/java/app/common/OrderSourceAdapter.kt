package app.common

import app.order.preparing.SolbeDorPresenter
import tgf.client.api.ClientDataProvider

/**
 * The ClientDataProvider over the order being prepared (SolbeDorPresenter).
 */
class OrderSourceAdapter(
    private val solbeDorInteractor: SolbeDorPresenter
) : ClientDataProvider
