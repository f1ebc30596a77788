/*
 * Holds fixed settings for ZENNOMEX-spec services: the lists of enabled services, the API path for
 * each request category, and the default service. Both lists are filtered from all TGFService
 * values once, on first access to this object.
 */
package taxi.config

import endpoint.Endpoint.RequestGroup as RequestCategory
import tgf.core.constants.TGFService
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TGFServiceSpec

object CityMobileConfig {
    /**
     * Only enabled services that are both in the taxi group and of the ZENNOMEX spec.
     */
    val taxiCityMobileServices = TGFService.values().filter {
        !it.isDisabled && it.group == TGFServiceGroup.TAXI && it.spec == TGFServiceSpec.ZENNOMEX
    }

    /**
     * Unlike the list above, this keeps enabled services of any group.
     */
    val cityMobileServices: List<TGFService> = TGFService.values().filter {
        !it.isDisabled && it.spec == TGFServiceSpec.ZENNOMEX
    }

    val apiPaths: Map<RequestCategory, String> = mapOf(
        RequestCategory.GENERAL to "/api/cm_api.php",
        RequestCategory.ROUTE to "/api/cm_route_4.php",
        RequestCategory.ROUTE_PRICE to "/api/cm_price.php"
    )

    val defaultService = TGFService.TAXI_CTMB
}
