/*
 * Builds and sends payment requests for bank cards, with a parallel set of Sber-prefixed
 * operations, and every method follows one path: a fresh query builder from the base class gets a
 * type_query and its fields, the HTTP client sends it in the PAYMENTS request group with a timeout
 * and sometimes a retry count, and BankCardParser turns the raw result into a typed response or a
 * StatusResult. Only the two card-list loads attach cache keys. Those keys are named by city
 * alone, and a successful card removal calls clearCache with the matching key. The order of block,
 * block change, pay and unblock calls is left to callers.
 */
package app.payment.balance

import app.cache.CacheRequest
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.order.error.PaymentMethodType
import app.requests.RequestBodyBuilder as BaseRepository
import params.RequestsSpecificParams
import app.payment.response.BankCardParser
import endpoint.Endpoint.RequestGroup as RequestCategory
import context.factory.BankCardPreferences
import java.util.concurrent.TimeUnit
import kotlin.math.max
import network.result.StatusResult
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.repository.response.BankCardsInternalResponse
import tgf.core.payment.domain.repository.response.BindBankCardByFormResponse
import tgf.core.payment.domain.repository.response.BindSberCardResponse
import tgf.core.payment.domain.repository.response.BlockAmountResponse
import tgf.core.payment.domain.repository.response.SberBankCardInfoResponse

/**
 * Holds no mutable state of its own: each call builds its own query, so calls share only the
 * client, the parser and any cache the client keeps.
 */
class BankCardsRepository(
    private val networkClient: HttpClient2,
    prefs: BankCardPreferences,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    /**
     * One parser serves every method; it is built from the card preferences passed in.
     */
    private val responseMapper = BankCardParser(prefs)

    /**
     * The key name depends only on cityId, so a key built with the default lifetime has the same
     * name as one built with the five-minute lifetime.
     */
    private fun cardsCacheKey(cityId: Int, lifetime: Long = CACHE_EXPIRE_TIME) = CardsCacheKey(cityId, lifetime)

    private fun sberCardsCacheKey(cityId: Int, lifetime: Long = CACHE_EXPIRE_TIME) =
        SberCardsCacheKey(cityId, lifetime)

    /**
     * Loads the Sber card list for a city. smallCache picks a 5-minute cache age instead of 7
     * days, forceNetwork passes false to withEnabled, and smallTimeout picks 15 seconds instead of
     * 60.
     */
    internal suspend fun sberLoadCards(
        cityId: Int,
        smallTimeout: Boolean,
        forceNetwork: Boolean,
        smallCache: Boolean,
    ): BankCardsInternalResponse {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "sberbank_getlist")
        mask.appendInt("city", cityId)
        // The cache key is attached before withEnabled, so the same per-city key is used whether
        // or not forceNetwork is set.
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withDetails(sberCardsCacheKey(cityId, if (smallCache) FIVE_MINUTES else CACHE_EXPIRE_TIME))
            .withEnabled(!forceNetwork)
            .withTimeout(if (smallTimeout) TIMEOUT_15 else TIMEOUT_60, TimeUnit.SECONDS)
        return call.execute().applyTo(responseMapper::mapSberBankCards)
    }

    /**
     * Sends a Sber pay request for an order; only_pay is always 1, and the result is parsed as a
     * block-amount response.
     */
    suspend fun sberPayOne(
        orderId: Long,
        cityId: Int,
        amount: Int,
        transactionId: Long,
        randId: String
    ): BlockAmountResponse {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "sberbank_pay_one")
        mask.appendLong("order_id", orderId)
        mask.appendInt("city", cityId)
        mask.appendLong("req_trans_id", transactionId)
        mask.appendString("rand_id", randId)
        mask.appendInt("order_price", amount)
        mask.appendInt("only_pay", 1)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return call.execute().applyTo(responseMapper::mapBlockAmount)
    }

    /**
     * Removes a Sber card and returns the parsed status.
     */
    suspend fun sberRemoveCard(cityId: Int, cardId: String): StatusResult {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "sberbank_remove")
        mask.appendString(
            "card_id", cardId
        )
        mask.appendInt("city", cityId)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        val result = responseMapper.mapResponse(call.execute(), PaymentMethodType.BANK_CARD)
        // The Sber list cache for the city is cleared only on success, so a failed removal leaves
        // any cached list in place.
        if (result.isSuccess) {
            clearSberCardsCache(cityId)
        }
        return result
    }

    /**
     * Releases blocked Sber amounts for a transaction, with up to countAttempts attempts.
     */
    suspend fun sberUnblock(cityId: Int, amount: Int, transactionId: String, countAttempts: Int): StatusResult {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "sberbank_unblock_all")
        mask.appendString("trans_id", transactionId)
        mask.appendInt("order_price", amount)
        mask.appendInt("city", cityId)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withRetry(max(1, countAttempts), 500L)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return responseMapper.mapResponse(call.execute(), PaymentMethodType.BANK_CARD)
    }

    /**
     * Same request shape as sberUnblock but with the non-Sber unblock_all query, including the
     * same clamp on attempts.
     */
    suspend fun unblock(cityId: Int, amount: Int, transactionId: String, countAttempts: Int): StatusResult {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "unblock_all")
        mask.appendString("trans_id", transactionId)
        mask.appendInt("order_price", amount)
        mask.appendInt("city", cityId)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withRetry(max(1, countAttempts), 500L)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return responseMapper.mapResponse(call.execute(), PaymentMethodType.BANK_CARD)
    }

    /**
     * Starts adding a card for the city; only the city is sent, and the reply is parsed as a
     * bind-by-form response.
     */
    suspend fun addCard(cityId: Int): BindBankCardByFormResponse {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "add")
        mask.appendInt("city", cityId)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return call.execute().applyTo(responseMapper::mapAddBankCard)
    }

    /**
     * Blocks an amount on a chosen card. The transaction id and randId travel as req_trans_id and
     * rand_id, the same field names payOne uses.
     */
    suspend fun block(
        cityId: Int,
        amount: Int,
        cardId: String,
        transactionId: Long,
        randId: String
    ): BlockAmountResponse {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "block_one")
        mask.appendInt("city", cityId)
        mask.appendString(
            "card_id", cardId
        )
        mask.appendLong("req_trans_id", transactionId)
        mask.appendString("rand_id", randId)
        mask.appendInt("order_price", amount)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return call.execute().applyTo(responseMapper::mapBlockAmount)
    }

    /**
     * Changes the blocked amount for an existing order, identified by order id rather than by card
     * or transaction.
     */
    suspend fun blockChange(cityId: Int, orderId: Long, amount: Int): BlockAmountResponse {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "block_change")
        mask.appendInt("city", cityId)
        mask.appendLong("order_id", orderId)
        mask.appendInt("order_price", amount)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return call.execute().applyTo(responseMapper::mapBlockAmount)
    }

    /**
     * Uses the default lifetime. Only the name, getlist_<cityId>, ties this key to the one used by
     * loadCards.
     */
    suspend fun clearCardsCache(cityId: Int) {
        networkClient.clearCache(cardsCacheKey(cityId))
    }

    suspend fun clearSberCardsCache(cityId: Int) {
        networkClient.clearCache(sberCardsCacheKey(cityId))
    }

    /**
     * Mirrors sberLoadCards with the getlist query and the non-Sber key, so the two lists are
     * cached under different names for the same city.
     */
    internal suspend fun loadCards(
        cityId: Int,
        smallTimeout: Boolean,
        forceNetwork: Boolean,
        smallCache: Boolean,
    ): BankCardsInternalResponse {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "getlist")
        mask.appendInt("city", cityId)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withDetails(cardsCacheKey(cityId, if (smallCache) FIVE_MINUTES else CACHE_EXPIRE_TIME))
            .withEnabled(!forceNetwork)
            .withTimeout(if (smallTimeout) TIMEOUT_15 else TIMEOUT_60, TimeUnit.SECONDS)
        return call.execute().applyTo(responseMapper::mapBankCards)
    }

    /**
     * Tells the server an order was created for a transaction. The query type follows the payment
     * type: SBER_PAY sends sberbank_set_order, GOOGLE_PAY sends google_set_order, and every other
     * type sends set_order.
     */
    suspend fun notifyOrderCreated(
        cityId: Int,
        orderId: Long,
        transactionId: String,
        paymentType: PaymentType,
        countAttempts: Int
    ): StatusResult {
        val mask = createQueryBuilder()
        when (paymentType) {
            PaymentType.SBER_PAY -> mask.appendString("type_query", "sberbank_set_order")
            PaymentType.GOOGLE_PAY -> mask.appendString("type_query", "google_set_order")
            else -> mask.appendString("type_query", "set_order")
        }
        mask.appendString("trans_id", transactionId)
        mask.appendLong("order_id", orderId)
        mask.appendInt("city", cityId)
        // Retries use the same at-least-one clamp as the unblock calls.
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withRetry(max(1, countAttempts), 500L)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return responseMapper.mapResponse(call.execute(), PaymentMethodType.BANK_CARD)
    }

    /**
     * Non-Sber form of sberPayOne, with the same fields and only_pay fixed at 1.
     */
    suspend fun payOne(
        orderId: Long,
        cityId: Int,
        amount: Int,
        transactionId: Long,
        randId: String
    ): BlockAmountResponse {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "pay_one")
        mask.appendLong("order_id", orderId)
        mask.appendInt("city", cityId)
        mask.appendLong("req_trans_id", transactionId)
        mask.appendString("rand_id", randId)
        mask.appendInt("order_price", amount)
        mask.appendInt("only_pay", 1)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return call.execute().applyTo(responseMapper::mapBlockAmount)
    }

    suspend fun removeCard(cityId: Int, cardId: String): StatusResult {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "remove")
        mask.appendString(
            "card_id", cardId
        )
        mask.appendInt("city", cityId)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        // As in sberRemoveCard, the city's card-list cache is cleared only when the status reports
        // success.
        val result = responseMapper.mapResponse(call.execute(), PaymentMethodType.BANK_CARD)
        if (result.isSuccess) {
            clearCardsCache(cityId)
        }
        return result
    }

    /**
     * Starts binding a Sber card. When bySberpay is true, three more fields are added: the sberpay
     * flag set to 1, a deeplink field and the OS type android.
     */
    suspend fun sberAddCard(cityId: Int, bySberpay: Boolean): BindSberCardResponse {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "sberbank_add")
        mask.appendInt("city", cityId)

        if (bySberpay) {
            mask.appendInt("sberpay", 1)
            mask.appendString("sberpay_deeplink", "")
            mask.appendString("sberpay_os_type", "android")
        }

        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return call.execute().applyTo(responseMapper::mapAddSberCard)
    }

    /**
     * Sber form of block with an optional bonus amount.
     */
    suspend fun sberBlock(
        cityId: Int,
        amount: Int,
        cardId: String,
        transactionId: Long,
        randId: String,
        bonusesSpasibo: Int
    ): BlockAmountResponse {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "sberbank_block_one")
        mask.appendInt("city", cityId)
        mask.appendString("card_id", cardId)
        mask.appendLong("req_trans_id", transactionId)
        mask.appendString("rand_id", randId)
        mask.appendInt("order_price", amount)
        // The bonus field is sent only when bonusesSpasibo is above zero, so 0 or a negative value
        // leaves it out of the query.
        if (bonusesSpasibo > 0) {
            mask.appendInt("sber_spasibo", bonusesSpasibo)
        }
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return call.execute().applyTo(responseMapper::mapBlockAmount)
    }

    /**
     * Sber form of blockChange, keyed by order id.
     */
    suspend fun sberBlockChange(cityId: Int, orderId: Long, amount: Int): BlockAmountResponse {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "sberbank_block_change")
        mask.appendInt("city", cityId)
        mask.appendLong("order_id", orderId)
        mask.appendInt("order_price", amount)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return call.execute().applyTo(responseMapper::mapBlockAmount)
    }

    /**
     * Fetches one Sber card's details. countAttempts defaults to 1 and is clamped the same way as
     * in the unblock calls.
     */
    suspend fun sberGetCardInfo(cityId: Int, cardId: String, countAttempts: Int = 1): SberBankCardInfoResponse {
        val mask = createQueryBuilder()
        mask.appendString("type_query", "sberbank_card_info")
        mask.appendString("card_id", cardId)
        mask.appendInt("city", cityId)
        val call = networkClient.request(createRequestCall(RequestCategory.PAYMENTS), mask)
            .withRetry(max(1, countAttempts), 500L)
            .withTimeout(TIMEOUT_60, TimeUnit.SECONDS)
        return call.execute().applyTo(responseMapper::mapSberBankCardInfo)
    }

    /**
     * Cache request for the plain card list. The name is getlist_<cityId>, so city 42 gives
     * getlist_42, and the max age is whatever lifetime the caller chose.
     */
    private class CardsCacheKey(cityId: Int, private val ttlMillis: Long) : CacheRequest {
        private val key = "getlist" + "_" + cityId

        override fun getName(): String {
            return key
        }

        override fun getMaxAgeMillis(): Long {
            return ttlMillis
        }
    }

    /**
     * Same shape as CardsCacheKey with the prefix sbergetlist, so city 42 gives sbergetlist_42 and
     * never shares a name with the plain list.
     */
    private class SberCardsCacheKey(cityId: Int, private val ttlMillis: Long) : CacheRequest {
        private val key = "sbergetlist" + "_" + cityId

        override fun getName(): String {
            return key
        }

        override fun getMaxAgeMillis(): Long {
            return ttlMillis
        }
    }

    companion object {
        /**
         * 7 days is 604,800,000 ms, the default cache age for both card lists.
         */
        private val CACHE_EXPIRE_TIME = TimeUnit.DAYS.toMillis(7)
        /**
         * 300,000 ms, chosen instead of 7 days when a load passes smallCache.
         */
        private val FIVE_MINUTES = TimeUnit.MINUTES.toMillis(5)
        /**
         * Timeouts are counted in seconds, because every withTimeout call passes TimeUnit.SECONDS.
         */
        private const val TIMEOUT_15 = 15L
        private const val TIMEOUT_60 = 60L
    }

}
