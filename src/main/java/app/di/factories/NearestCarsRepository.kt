/*
 * Asks the server for cars near a point and maps the reply to a nearest cars response.
 * getNearestCars builds a query from the position, radius, order type and transport ids, optional
 * extra cities, and a bit-flag field for price calculation and the current order. It sends the
 * query in the NO_RESPONSE call mode and parses the result with a parser built on the given tariff
 * rules.
 */
package app.di.factories

import app.android.extensions.setBit
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.parsing.NearbyCarsParser
import app.requests.RequestBodyBuilder as BaseRepository
import endpoint.Endpoint.RequestGroup as RequestCategory
import callmode.CallMode
import eta.util.TariffServiceSource
import numberformat.NumberFormatter
import params.RequestsSpecificParams
import driver.eta.NearestCarsResponse

class NearestCarsRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams,
    rules: TariffServiceSource
) : BaseRepository(requestsSpecificParams) {
    private val mapper = NearbyCarsParser(rules = rules)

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
        currentOrderForNearTime: Boolean
    ): NearestCarsResponse {
        val query = createQuery().apply {
            appendString("type_query", "get_nearest_cars")
            appendString("lat", NumberFormatter.format(lat))
            appendString("lng", NumberFormatter.format(lng))
            appendInt("radius", radiusMeters)
            appendInt("auto_id", currentOrderTypeAutoId)
            appendInt("trans_id", transId)
            appendInt("zlib", 1)

            // Extra cities are sent only when present, joined in the set's iteration order, so a
            // set holding 3 and 7 gives "3,7".
            if (addCitiesIds.isNotEmpty()) {
                appendString("add_cities", addCitiesIds.joinToString(","))
            }

            // Bit flags describing price calculation and the current order state
            var flags = 0L
            if (hasPriceCalculation) {
                flags = flags.setBit(0)
                // The selected-addresses bit is only considered when price calculation is on, so
                // selected addresses without price calculation set nothing.
                if (currentOrderSelectedAddressesCount > 0) {
                    flags = flags.setBit(1)
                }
            }

            if (currentActiveOrdersCount > 0) {
                flags = flags.setBit(2)
            }

            if (currentOrderForNearTime) {
                flags = flags.setBit(3)
            }

            // has_calc is left out entirely when no condition set a bit, rather than sent as zero.
            if (flags != 0L) {
                appendLong("has_calc", flags)
            }
        }

        val request = networkClient.newUrlRequest(
            createRequestCall(RequestCategory.GENERAL),
            query
        )
            .withMode(CallMode.NO_RESPONSE)

        val result = request.execute()

        return result.applyTo(mapper::mapNearestCars)
    }
}
