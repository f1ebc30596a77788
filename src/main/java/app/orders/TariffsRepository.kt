/*
 * Requests car classes for a city through HttpClient, sending an encrypted GENERAL-group request
 * body, and parses the response with TariffParser against the current params status. getTariffs
 * and getCachedTariffs build their cache keys the same way: from the params status, the summed
 * hashes of the service ids and the params address, so both look up the same entry name. The
 * network call uses a 12-hour max age, while the cache-only read accepts entries up to 5 days old.
 */
package app.orders

import endpoint.Endpoint
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import cache.CacheDetails
import cache.ResponseCache
import calculation.modes.RequestMode
import network.httpclient.HttpClient
import request.encryption.WithEncryptionRequest
import tariff.rules.TariffRules
import tariff.list2.TariffListState
import tariff.parser.TariffParser
import tgf.core.constants.TGFService
import java.util.concurrent.TimeUnit

/**
 * Загрузчик тарифов.
 */
class TariffsRepository(
    private val networkClient: HttpClient,
    rules: TariffRules,
    requestsSpecificParams: ServiceSource,
) : RequestBodyBuilder(requestsSpecificParams) {

    private val tariffsRules = TariffParser(rules)

    private val supportedServices: List<TGFService>
        get() = params.allServices

    val paramsVersion: Int
        get() = params.status

    internal suspend fun getTariffs(
        cityId: Int,
        shortListRequired: Boolean,
        forceNetwork: Boolean,
    ): TariffListState {
        // The body covers every service in params.allServices. ta_short_list is appended only when
        // shortListRequired is true, but the cache key name ignores it, so both variants share one
        // cache name.
        val body = buildBody(supportedServices).apply {
            appendString("type_query", "get_car_classes")
            appendInt("city", cityId)
            appendInt("cross_city", 1)
            appendInt("return_categories", 1)
            appendInt("zlib", 1)
            appendInt("v", 4)
            if (shortListRequired) {
                appendInt("ta_short_list", 1)
            }
        }
        // forceNetwork is passed inverted to setEnabled right after the 12-hour cache details are
        // attached. setRetry receives 2 and 250.
        val resp =
            networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), body)
                .setRetry(2, 250)
                .setDetails(createCacheKey())
                .setEnabled(!forceNetwork)
                .setLogLevel(RequestMode.NO_RESPONSE)
                .execute()
        return tariffsRules.parseResponse(resp, paramsVersion)
    }

    /**
     * Reads only ResponseCache, accepting entries up to 5 days old, and returns null when there is
     * no entry. It parses with the same params status as a network response.
     */
    fun getCachedTariffs(): TariffListState? =
        ResponseCache
            .getEntry(createCacheKey(TimeUnit.DAYS.toMillis(5)))
            ?.let { tariffsRules.parseTariffs(it.data, paramsVersion) }

    private fun createCacheKey(ttl: Long = cacheTtlMillis): CacheDetails = TariffsCacheKey(ttl, this)

    private class TariffsCacheKey(
        private val ttlMillis: Long,
        private val repo: TariffsRepository,
    ) : CacheDetails {

        override val maxAge: Long get() = ttlMillis

        override val name: String get() {
            val params = repo.params.status
            // Hash codes are summed, so the value depends only on which service ids are present,
            // not on their order.
            val servicesHash =
                repo.supportedServices
                    .sortedBy { it }
                    .sumOf { it.id.hashCode() }
            // For status 3, servicesHash 42 and address "a", the name is get_car_classes_v1_3_42a,
            // because the address is appended without a separator.
            return "get_car_classes_v1_${params}_${servicesHash}${repo.params.address}"
        }
    }

    private companion object {

        private val cacheTtlMillis = TimeUnit.HOURS.toMillis(12)
    }
}
