package service

import app.addresses.AddressSection
import app.order.preparing.PreparingOrderPresenter
import tgf.core.constants.TGFService

/**
 * The service of the order being prepared, with every address section (nothing in the app turns
 * one off).
 */
class PreparingOrderServiceProvider(private val preparingOrderPresenter: PreparingOrderPresenter) : ServiceProvider {
    override val service: TGFService
        get() = preparingOrderPresenter.preparingOrder.serviceType

    override val features: Set<AddressSection>
        get() = AddressSection.values().toSet()
}
