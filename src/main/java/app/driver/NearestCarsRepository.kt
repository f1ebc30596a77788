/*
 * Builds a request for the cars nearest to a point, sends it through the general encrypted request
 * group and parses the reply into a NearestCarsResponse. Each call starts from the body returned
 * by the inherited buildBody, appends the query fields, then appends an optional has_calc bitmask
 * derived from the order state. Decoding is delegated to one NearbyCarsParser, created once from
 * the city service rules and reused for every call.
 */
package app.driver

import app.driver.parse.NearbyCarsParser
import endpoint.Endpoint
import request.encryption.WithEncryptionRequest
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import app.tariff2.CityServiceProvider
import app.ui.insets.FlagUtils
import calculation.modes.RequestMode
import network.httpclient.HttpClient
import network.httpclient.transform
import app.eta.model.NearestCarsResponse
import text.format.DecimalFormatter

class NearestCarsRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource,
    rules: CityServiceProvider,
) : RequestBodyBuilder(requestsSpecificParams) {

    private val nearestCarsMapper = NearbyCarsParser(rules)

    suspend fun getNearestCars(
                               lat: Double,
                               lng: Double,
                               radiusMeters: Int,
                               transId: Int,
                               currentOrderTypeAutoId: Int,
                               addCitiesIds: Set<Int>,
                               hasPriceCalculation: Boolean,
                               currentOrderSelectedAddressesCount: Int,
                               currentActiveOrdersCount: Int,
                               currentOrderForNearTime: Boolean,
    ): NearestCarsResponse {
        val data = buildBody().apply {
            appendString("type_query", "get_nearest_cars")
            appendString("lat", DecimalFormatter.format(lat))
            appendString("lng", DecimalFormatter.format(lng))
            appendInt("radius", radiusMeters)
            appendInt("auto_id", currentOrderTypeAutoId)
            appendInt("trans_id", transId)
            appendInt("zlib", 1)

            // Параметр add_cities содержит список через запятую
            if (addCitiesIds.isNotEmpty()) {
                // Set iteration order decides the order of the ids; an empty set sends no
                // add_cities key at all.
                appendString(
                    key = "add_cities",
                    value = addCitiesIds.joinToString(separator = ",")
                )
            }
        }

        // Биты 0 и 1 выставляются только при наличии рассчитанной цены
        var hasCalcFlags = if (hasPriceCalculation) {
            // Bit 1 is only reachable inside this branch, so selected addresses are ignored when
            // no price has been calculated.
            var flags = FlagUtils.setBit(0L, 0)
            if (currentOrderSelectedAddressesCount > 0) {
                flags = FlagUtils.setBit(flags, 1)
            }
            flags
        } else {
            0L
        }

        // Bits 2 and 3 are set independently of the price branch, so they can appear without bit
        // 0.
        if (currentActiveOrdersCount > 0) {
            hasCalcFlags = FlagUtils.setBit(hasCalcFlags, 2)
        }

        if (currentOrderForNearTime) {
            hasCalcFlags = FlagUtils.setBit(hasCalcFlags, 3)
        }

        // A mask of zero sends no has_calc key at all, rather than an explicit 0.
        if (hasCalcFlags != 0L) {
            data.appendLong("has_calc", hasCalcFlags)
        }

        val response = networkClient.newBodyRequest(
                WithEncryptionRequest(Endpoint.RequestGroup.GENERAL),
                data
            )
            .setLogLevel(RequestMode.NO_RESPONSE)
            .execute()

        // parseCars turns the executed response into the result; the parser keeps the rules it was
        // given at construction.
        return response.transform(nearestCarsMapper::parseCars)
    }
}
