/*
 * Requests the car class list for a city over HTTP and parses it into a tariff list state, with
 * responses cached under a name built from the params version, service set and cache suffix.
 * getTariffs builds the request body and sends it with retries and cache details, while
 * getCachedTariffs reads the cache directly with a longer maximum age. Both parse with the same
 * cacheVersion.
 */
package app.store

import app.requests.RequestBodyBuilder as BaseRepository
import app.cache.Cache
import app.cache.CacheRequest
import network.httpclient.HttpClient as HttpClient2
import calculation.modes.RequestMode as LogLevel
import app.tariff.json.TariffResponseParser
import params.RequestsSpecificParams
import endpoint.Endpoint.RequestGroup as RequestCategory
import tariff.source.TariffSelectionSource
import tariff.state.TariffListState
import tgf.core.constants.TGFService
import java.util.concurrent.TimeUnit

class TariffsRepository(
  private val networkClient: HttpClient2,
  rules: TariffSelectionSource,
  requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {
  companion object {
    /**
     * Network responses use a 12-hour cache age; getCachedTariffs accepts entries up to 5 days
     * old.
     */
    private val cacheTtlMillis = TimeUnit.HOURS.toMillis(12)
  }

  private val parser = TariffResponseParser(rules)
  val cacheVersion: Int
    get() = requestsParams.version
  private val services: List<TGFService>
    get() = requestsParams.services

  private fun cacheKey(ttl: Long = cacheTtlMillis): CacheRequest = CarClassesCacheKey(ttl, this)

  internal suspend fun getTariffs(
    cityId: Int,
    shortListRequired: Boolean,
    forceNetwork: Boolean
  ): TariffListState {
    val body = buildBody(services)
    body.string("type_query", "get_car_classes")
    body.int("city", cityId)
    body.int("cross_city", 1)
    body.int("return_categories", 1)
    body.int("zlib", 1)
    body.int("v", 4)
    if (shortListRequired) {
      body.int("ta_short_list", 1)
    }

    // Two retries with a 250 timeout; forceNetwork turns off the cache details through
    // withEnabled.
    return networkClient.newUrlRequest(getUrl(RequestCategory.GENERAL), body)
      .withRetry(count = 2, timeout = 250)
      .withDetails(cacheKey())
      .withEnabled(!forceNetwork)
      .withLogLevel(LogLevel.NO_RESPONSE)
      .execute()
      .let { parser.parseResponse(it, cacheVersion) }
  }

  private class CarClassesCacheKey(
    private val ttlMillis: Long,
    private val repository: TariffsRepository
  ) : CacheRequest {
    override fun getMaxAgeMillis(): Long = ttlMillis

    // The cache name changes with the params version and the set of requested services
    override fun getName(): String {
      val version = repository.requestsParams.version
      // The hash is a sum of service id hash codes, so the same set gives the same name in any
      // order, and a repeated service counts twice.
      val hash = repository.services
        .sortedBy { it }
        .map { service -> service.id.hashCode() }
        .sum()

      return "get_car_classes_v1_${version}_$hash${repository.requestsParams.cacheSuffix}"
    }
  }

  fun getCachedTariffs(): TariffListState? {
    // Returns null when no entry younger than 5 days exists.
    return Cache.getEntry(cacheKey(TimeUnit.DAYS.toMillis(5)))?.let { canRestore ->
      parser.parseTariffs(canRestore.data, cacheVersion)
    }
  }
}
