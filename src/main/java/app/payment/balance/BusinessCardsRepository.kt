package app.payment.balance

import cache.CacheDetails as CacheRequest
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform
import app.requests.RequestBodyBuilder as BaseRepository
import app.businesscard.BusinessCardResponseParser as BusinessCardParser
import app.crypto.CryptoFacade
import payment.errors.ErrorSubGroup
import request.encryption.WithEncryptionRequest
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.settings3.ExtendedServiceSource as ClientSettings
import app.crypto.CryptoFacade.UrlCodec as StringEscaper
import tgf.core.payment.domain.entity.BusinessCardEntity
import app.payment.result.CompanyCardResult as BusinessCardSaveResponse
import app.payment.result.CompanyLimitsResult as LimitsResponse
import core.result.ResponseResult as BaseApiObjectResponse
import core.result.BaseResult as StatusResult
import java.util.concurrent.TimeUnit

/**
 * Репозиторий для работы с картами бизнес-клиентов.
 *
 * Выполняет операции авторизации, загрузки списка карт бизнес-клиентов,
 * их удаления и сохранения с использованием сетевого клиента и парсинга.
 *
 * @param networkClient [HttpClient2] — используется для отправки запросов на сервер.
 * @param requestsSpecificParamsExtended [ClientSettings] — параметры запроса (включая ID города).
 */
class BusinessCardsRepository(
    private val networkClient: HttpClient2,
    private val requestsSpecificParamsExtended: ClientSettings
) : BaseRepository(requestsSpecificParamsExtended) {

    /**
     * One parser per repository is shared by all calls.
     */
    private val mapper = BusinessCardParser()

    /**
     * Очищает кэш списка карт бизнес-клиентов.
     */
    private suspend fun clearBusinessCardsCache() {
        // The TTL is left at its default because only the key matters when clearing the entry.
        val cacheRequestSpec = buildCacheSpec(
            params.cityId,
            requestsSpecificParamsExtended.cityIds.joinToString(",")
        )
        // The key built here must match the one load() builds, or stale entries stay; it only
        // lines up when load() was called with this same cityId and the full allowedCityIds list.
        networkClient.clearCache(cacheRequestSpec)
    }

    /**
     * Создаётся спецификация запроса с кэшированием.
     *
     * @param cityId — идентификатор города.
     * @param citiesList — список дополнительных городов.
     * @param ttlMillis — время жизни кэша в миллисекундах.
     * @return [CacheRequest] — спецификация запроса для кэширования.
     */
    private fun buildCacheSpec(
        cityId: Int,
        citiesList: String,
        ttlMillis: Long = CACHE_TTL
    ): CacheRequest {
        return BusinessCardsCacheSpec(cityId, citiesList, ttlMillis)
    }

    /**
     * Выполняет авторизацию по номеру и кодовому слову корпоративной карты.
     *
     * @param cityId — идентификатор города.
     * @param cardNumber — номер бизнес-карты.
     * @param cardWord — кодовое слово.
     * @return [LimitsResponse] — ответ с лимитами компании.
     */
    suspend fun auth(cityId: Int, cardNumber: String, cardWord: String): LimitsResponse {
        val request = buildBody().apply {
            appendString("type_query", "auth_bk_user")
            appendString("card_name", StringEscaper.escape(cardNumber))
            // The code word is sent encoded and never as plain text; the card number gets string
            // escaping.
            appendString("card_word", CryptoFacade.HexCodec.md5Hex(cardWord))
            appendInt("city", cityId)
            appendInt("zlib", 1)
        }
        val call = WithEncryptionRequest(RequestCategory.GENERAL)
        val httpResult = networkClient.newBodyRequest(call, request).execute()
        return mapper.parseCompanyLimits(httpResult)
    }

    /**
     * Возвращает идентификатор текущего города пользователя.
     */
    fun getCityId(): Int {
        // This returns the settings' city, which can differ from the cityId passed to auth() or
        // load().
        return requestsSpecificParamsExtended.cityId
    }

    /**
     * Загружает список корпоративных карт бизнес-клиентов.
     *
     * @param cityId — идентификатор города.
     * @param forceNetwork — если `true`, кэш будет проигнорирован.
     * @param smallCache — если `true`, используется короткое время жизни кэша (5 минут).
     * @return [BaseApiObjectResponse] со списком [BusinessCardEntity].
     */
    suspend fun load(
        cityId: Int,
        forceNetwork: Boolean,
        smallCache: Boolean
    ): BaseApiObjectResponse<List<BusinessCardEntity>> {

        val citiesList = requestsSpecificParamsExtended.cityIds.joinToString(",")
        val request = buildBody().apply {
            appendString("type_query", "get_bk_list")
            appendInt("return_tariffs", 1)
            appendInt("zlib", 1)
            appendInt("city", cityId)

            // An empty allowedCityIds list joins to an empty string, and then add_cities is not
            // sent at all.
            if (citiesList.isNotEmpty()) {
                appendString("add_cities", citiesList)
            }
        }

        val networkCall = WithEncryptionRequest(RequestCategory.GENERAL)
        val cacheRequest =
            buildCacheSpec(cityId, citiesList, if (smallCache) CACHE_TTL_SHORT else CACHE_TTL)
        // With forceNetwork set, the cache is switched off for this request; the spec still
        // carries the key and the one-day or five-minute lifetime.
        val httpResult = networkClient.newBodyRequest(networkCall, request)
            .setDetails(cacheRequest)
            .setEnabled(!forceNetwork)
            .execute()

        return httpResult.transform(mapper::parseBusinessCards)
    }

    /**
     * Удаляет корпоративную карту.
     *
     * @param cardId — идентификатор карты.
     * @return [StatusResult] — результат операции удаления.
     */
    suspend fun remove(cardId: String): StatusResult {
        val request = buildBody().apply {
            appendString("type_query", "del_bk_user")
            appendString("card_id", cardId)
        }

        val httpResult =
            networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL), request).execute()
        val statusResult =
            mapper.toResultWithSubGroup(httpResult, ErrorSubGroup.BUSINESS_CARD)

        // The cached card list is dropped only after a successful delete, so a failed delete
        // leaves the cache as it was.
        if (statusResult.isOk) {
            clearBusinessCardsCache()
        }

        return statusResult
    }

    /**
     * Сохраняет бизнес-карту с параметрами компании.
     *
     * @param cardNumber — номер карты.
     * @param secretCardWord — кодовое слово.
     * @param companyName — название компании.
     * @param companyINN — ИНН компании.
     * @param companyId — идентификатор компании (если используется).
     * @return [BusinessCardSaveResponse] — результат операции сохранения.
     */
    internal suspend fun save(
        cardNumber: String,
        secretCardWord: String,
        companyName: String,
        companyINN: String,
        companyId: String?
    ): BusinessCardSaveResponse {
        val request = buildBody().apply {
            appendString("type_query", "add_bk_user")
            appendString("card_name", StringEscaper.escape(cardNumber))
            appendString("card_word", CryptoFacade.HexCodec.md5Hex(secretCardWord))
            appendString("company_name", StringEscaper.escape(companyName))
            // Unlike the card name and company name, the INN goes out without escaping.
            appendString("company_inn", companyINN)
            // company_id is sent only when it is not null.
            companyId?.let { appendString("company_id", it) }
        }
        val call = WithEncryptionRequest(RequestCategory.GENERAL)
        val httpResult = networkClient.newBodyRequest(call, request).execute()
        val statusResult = mapper.parseCardIds(httpResult)

        // As in remove(), the cache is cleared only on success, so the next load() fetches a list
        // that holds the new card.
        if (statusResult.isOk) {
            clearBusinessCardsCache()
        }

        return statusResult
    }

    companion object {
        /**
         * One day is 86,400,000 ms and five minutes is 300,000 ms.
         */
        private val CACHE_TTL = TimeUnit.DAYS.toMillis(1)
        private val CACHE_TTL_SHORT = TimeUnit.MINUTES.toMillis(5)
    }

    /**
     * Спецификация запроса для кэширования списка бизнес-карт.
     *
     * @param cityId — идентификатор города.
     * @param citiesList — список дополнительных городов.
     * @param ttlMillis — время жизни кэша в миллисекундах.
     */
    internal class BusinessCardsCacheSpec(
        cityId: Int,
        citiesList: String,
        private val ttlMillis: Long
    ) : CacheRequest {
        /**
         * The cache entry is keyed by city and the joined extra-city list, so each city set is
         * stored apart; for example, city 2 with "3,5" gives "get_bk_list_2_3,5".
         */
        private val cacheKey = "get_bk_list_" + cityId + "_" + citiesList

        override val maxAge: Long
            get() = ttlMillis

        override val name: String
            get() = cacheKey
    }
}
