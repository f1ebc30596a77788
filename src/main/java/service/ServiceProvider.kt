package service

import app.addresses.AddressSection
import tgf.core.constants.TGFService

/**
 * Supplies the service and the address sections it offers.
 */
interface ServiceProvider {
    fun getService(): TGFService
    fun getFeatures(): Set<AddressSection>
}
