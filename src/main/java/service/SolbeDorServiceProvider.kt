package service

import app.addresses.AddressSection
import app.order.preparing.SolbeDorPresenter
import tgf.core.constants.TGFService

/**
 * The service of the order being prepared, with every address section (nothing in the app turns
 * one off).
 */
class SolbeDorServiceProvider(private val solbeDorPresenter: SolbeDorPresenter) : ServiceProvider {
    override val service: TGFService
        get() = solbeDorPresenter.solbeDor.serviceType

    override val features: Set<AddressSection>
        get() = AddressSection.values().toSet()
}
