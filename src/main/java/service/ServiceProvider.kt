/*
 * Pairs a service with a set of address sections.
 */
package service

import app.addresses.AddressSection
import tgf.core.constants.TGFService

interface ServiceProvider {
    val service: TGFService
    val features: Set<AddressSection>
}
