/*
 * Builds encrypted PAYMENTS requests for bank-card operations and turns the server's replies into
 * typed results. Each public method fills a fresh body from buildBody() with a type_query naming
 * the server operation, the city and fields for that operation. It sends the body through
 * networkClient with a timeout and sometimes a retry count, then hands the reply to cardsStore,
 * either through one of its parse methods or through toResultWithSubGroup with the BANK_CARD error
 * subgroup. The three card-list loads read through a per-city cache whose keys come from the
 * private cache-policy helpers. The three remove methods clear the matching key after a successful
 * removal, so the next load fetches a new list.
 */
package payment.bankcards

import app.businesscard.PaymentResponseParser
import app.di.factory.BankCardPreferences
import app.payment.result.BankCardsSettingsResult
import app.payment.result.PaymentLinkResult
import app.payment.result.PaymentOrderResult
import app.payment.result.DeeplinkResult
import app.payment.result.TransactionIdResult
import app.payment.result.SberSpasiboResult
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import cache.CacheDetails
import core.result.BaseResult
import endpoint.Endpoint.RequestGroup.PAYMENTS
import network.httpclient.HttpClient
import request.encryption.WithEncryptionRequest
import network.httpclient.transform
import payment.errors.ErrorSubGroup
import tgf.core.constants.PaymentType
import java.util.concurrent.TimeUnit

/**
 * Shares one HttpClient and one parser across all calls. The ServiceSource goes only to
 * RequestBodyBuilder, and buildBody(), called with no receiver, starts every request body here.
 */
class BankCardsRepository(
    private val networkClient: HttpClient,
    prefs: BankCardPreferences,
    requestsSpecificParams: ServiceSource,
) : RequestBodyBuilder(requestsSpecificParams) {

    /**
     * Single parser for every reply in this class, built from prefs. Its parse methods are passed
     * by reference to transform, and results of the order, remove and unblock calls go through its
     * toResultWithSubGroup.
     */
    private val cardsStore = PaymentResponseParser(prefs)

    /**
     * Loads the wbpay card list for one city. smallTimeout picks 15 s instead of 60 s. smallCache
     * picks a cache lifetime of 5 minutes instead of 7 days. forceNetwork = true still bypasses
     * the cache even when smallCache is also true, because setEnabled gets the negation.
     */
    internal suspend fun loadCardsWb(cityId: Int, smallTimeout: Boolean, forceNetwork: Boolean, smallCache: Boolean): BankCardsSettingsResult {
        val body = buildBody().apply {
            appendString("type_query", "wbpay_getlist")
            appendInt("city", cityId)
        }

        // The cached list is used unless a network load is forced
        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setDetails(wbCachePolicy(cityId, if (smallCache) TIME_TO_LIVE_SMALL_CACHE else TIME_TO_LIVE_1_WEEK))
            .setEnabled(!forceNetwork)
            .setTimeout(if (smallTimeout) 15 else 60, TimeUnit.SECONDS)
            .execute()

        // The entry is stored under wbpay_getlist_<city>, the same key that wbRemoveCard clears
        // for that city.
        return networkResult.transform(cardsStore::parseBankCardsWb)
    }

    /**
     * Same flow as loadCardsWb, with the sberbank_getlist query, the sberCachePolicy key and
     * parseBankCardsSber; the timeout and lifetime choices are identical.
     */
    internal suspend fun loadCardsSber(cityId: Int, smallTimeout: Boolean, forceNetwork: Boolean, smallCache: Boolean): BankCardsSettingsResult {
        val body = buildBody().apply {
            appendString("type_query", "sberbank_getlist")
            appendInt("city", cityId)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setDetails(sberCachePolicy(cityId, if (smallCache) TIME_TO_LIVE_SMALL_CACHE else TIME_TO_LIVE_1_WEEK))
            .setEnabled(!forceNetwork)
            .setTimeout(if (smallTimeout) 15 else 60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseBankCardsSber)
    }

    /**
     * Same flow for the plain card list: query getlist, key getlist_<city>, parsed by
     * parseBankCards. This key is the one that clearCardsCache and removeCard clear.
     */
    internal suspend fun loadCardsGoogle(
        cityId: Int,
        smallTimeout: Boolean,
        forceNetwork: Boolean,
        smallCache: Boolean,
    ): BankCardsSettingsResult {
        val body = buildBody().apply {
            appendString("type_query", "getlist")
            appendInt("city", cityId)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setDetails(
                cardsCachePolicy(
                    cityId,
                    if (smallCache) TIME_TO_LIVE_SMALL_CACHE else TIME_TO_LIVE_1_WEEK
                )
            )
            .setEnabled(!forceNetwork)
            .setTimeout(if (smallTimeout) 15 else 60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseBankCards)
    }

    /**
     * Registers transactionId against orderId on the server. Unlike the card-list loads, no cache
     * details are set.
     */
    suspend fun orderCreate(
        cityId: Int,
        orderId: Long,
        transactionId: String,
        paymentType: PaymentType,
        countAttempts: Int,
    ): BaseResult {
        val body = buildBody().apply {
            // The type_query follows paymentType. For example, SBER_PAY sends sberbank_set_order,
            // and any type not listed here sends set_order.
            when (paymentType) {
                PaymentType.WB_PAY -> appendString("type_query", "wbpay_set_order")
                PaymentType.SBER_PAY -> appendString("type_query", "sberbank_set_order")
                PaymentType.GOOGLE_PAY -> appendString("type_query", "google_set_order")
                else -> appendString("type_query", "set_order")
            }
            appendString("trans_id", transactionId)
            appendLong("order_id", orderId)
            appendInt("city", cityId)
        }

        // countAttempts is raised to at least 1 before retrying is set up. For example, 0 or -3
        // becomes 1, while 3 stays 3; the 500L goes along unchanged whatever the count.
        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setRetry(countAttempts.coerceAtLeast(1), 500L)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        // The reply is not parsed into data. Only success, or an error tagged with the BANK_CARD
        // subgroup, comes back.
        return cardsStore.toResultWithSubGroup(networkResult, ErrorSubGroup.BANK_CARD)
    }

    /**
     * Clears the getlist entry for this city only; lists cached for other cities stay.
     */
    suspend fun clearCardsCache(cityId: Int) {
        networkClient.clearCache(cardsCachePolicy(cityId))
    }

    suspend fun clearSberCache(cityId: Int) {
        networkClient.clearCache(sberCachePolicy(cityId))
    }

    suspend fun clearWbCache(cityId: Int) {
        networkClient.clearCache(wbCachePolicy(cityId))
    }

    /**
     * Starts adding a card to the plain list; parseRedirectUrl turns the reply into a
     * PaymentLinkResult.
     */
    suspend fun addCard(cityId: Int): PaymentLinkResult {
        val body = buildBody().apply {
            appendString("type_query", "add")
            appendInt("city", cityId)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseRedirectUrl)
    }

    /**
     * With bySberpay, the body gains sberpay = 1 plus the deeplink and os-type fields. With false,
     * only the query and city are sent. The reply is parsed by parseSberPayResponse into a
     * PaymentOrderResult.
     */
    suspend fun sberAddCard(cityId: Int, bySberpay: Boolean): PaymentOrderResult {
        val body = buildBody().apply {
            appendString("type_query", "sberbank_add")
            appendInt("city", cityId)
            if (bySberpay) {
                appendInt("sberpay", 1)
                appendString("sberpay_deeplink", "")
                appendString("sberpay_os_type", "android")
            }
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseSberPayResponse)
    }

    /**
     * Always sends wbpay = 1 and reads the reply as a deeplink.
     */
    suspend fun wbAddCard(cityId: Int): DeeplinkResult {
        val body = buildBody().apply {
            appendString("type_query", "wbpay_add")
            appendInt("city", cityId)
            appendInt("wbpay", 1)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseDeeplink)
    }

    /**
     * Removes cardId from the plain list on the server.
     */
    suspend fun removeCard(cityId: Int, cardId: String): BaseResult {
        val body = buildBody().apply {
            appendString("type_query", "remove")
            appendString("card_id", cardId)
            appendInt("city", cityId)
        }

        val response = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()
        val networkResult = cardsStore.toResultWithSubGroup(response, ErrorSubGroup.BANK_CARD)

        // Only a successful result clears the cached getlist entry for this city, so the next
        // loadCardsGoogle without forceNetwork fetches the new list. On failure the cached list
        // stays and the error is returned unchanged.
        if (networkResult.isOk) clearCardsCache(cityId)
        return networkResult
    }

    suspend fun sberRemoveCard(cityId: Int, cardId: String): BaseResult {
        val body = buildBody().apply {
            appendString("type_query", "sberbank_remove")
            appendString("card_id", cardId)
            appendInt("city", cityId)
        }

        val response = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()
        val networkResult = cardsStore.toResultWithSubGroup(response, ErrorSubGroup.BANK_CARD)

        // Clears only the sberbank_getlist key; the plain and wbpay lists for the city keep their
        // cache.
        if (networkResult.isOk) clearSberCache(cityId)
        return networkResult
    }

    suspend fun wbRemoveCard(cityId: Int, cardId: String): BaseResult {
        val body = buildBody().apply {
            appendString("type_query", "wbpay_remove")
            appendString("card_id", cardId)
            appendInt("city", cityId)
        }

        val response = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()
        val networkResult = cardsStore.toResultWithSubGroup(response, ErrorSubGroup.BANK_CARD)

        // Clears only the wbpay_getlist key for this city, and only after success.
        if (networkResult.isOk) clearWbCache(cityId)
        return networkResult
    }

    /**
     * Places a hold of amount on cardId. transactionId and randId go out as req_trans_id and
     * rand_id, and parseTransactionId reads the transaction id from the reply. Unlike the unblock
     * calls, no setRetry is set here.
     */
    suspend fun block(
        cityId: Int,
        amount: Int,
        cardId: String,
        transactionId: Long,
        randId: String,
    ): TransactionIdResult {
        val body = buildBody().apply {
            appendString("type_query", "block_one")
            appendInt("city", cityId)
            appendString("card_id", cardId)
            appendLong("req_trans_id", transactionId)
            appendString("rand_id", randId)
            appendInt("order_price", amount)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseTransactionId)
    }

    /**
     * Changes the held amount for an existing order. The order is named by order_id alone, with no
     * card or transaction fields.
     */
    suspend fun blockChangeAmount(
        cityId: Int,
        orderId: Long,
        amount: Int,
    ): TransactionIdResult {
        val body = buildBody().apply {
            appendString("type_query", "block_change")
            appendInt("city", cityId)
            appendLong("order_id", orderId)
            appendInt("order_price", amount)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseTransactionId)
    }

    /**
     * Same as block with the sberbank_block_one query, plus optional bonuses.
     */
    suspend fun sberBlock(
        cityId: Int,
        amount: Int,
        cardId: String,
        transactionId: Long,
        randId: String,
        bonusesSpasibo: Int,
    ): TransactionIdResult {
        val body = buildBody().apply {
            appendString("type_query", "sberbank_block_one")
            appendInt("city", cityId)
            appendString("card_id", cardId)
            appendLong("req_trans_id", transactionId)
            appendString("rand_id", randId)
            appendInt("order_price", amount)
            // The sber_spasibo field is sent only for a positive count: 150 adds sber_spasibo =
            // 150, while 0 or -5 leaves it out.
            if (bonusesSpasibo > 0) appendInt("sber_spasibo", bonusesSpasibo)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseTransactionId)
    }

    /**
     * Sber counterpart of blockChangeAmount, with the same three fields.
     */
    suspend fun sberBlockChangeAmount(
        cityId: Int,
        orderId: Long,
        amount: Int,
    ): TransactionIdResult {
        val body = buildBody().apply {
            appendString("type_query", "sberbank_block_change")
            appendInt("city", cityId)
            appendLong("order_id", orderId)
            appendInt("order_price", amount)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseTransactionId)
    }

    /**
     * Pays an order rather than holding on a card: order_id replaces card_id, and only_pay is
     * always 1.
     */
    suspend fun sberPayOne(
        orderId: Long,
        cityId: Int,
        amount: Int,
        transactionId: Long,
        randId: String,
    ): TransactionIdResult {
        val body = buildBody().apply {
            appendString("type_query", "sberbank_pay_one")
            appendLong("order_id", orderId)
            appendInt("city", cityId)
            appendLong("req_trans_id", transactionId)
            appendString("rand_id", randId)
            appendInt("order_price", amount)
            appendInt("only_pay", 1)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseTransactionId)
    }

    /**
     * Fetches details for one card and parses them with parseSberSpasibo. countAttempts defaults
     * to 1 and is clamped to at least 1, as in orderCreate.
     */
    suspend fun sberGetCardInfoById(cityId: Int, cardId: String, countAttempts: Int = 1): SberSpasiboResult {
        val body = buildBody().apply {
            appendString("type_query", "sberbank_card_info")
            appendString("card_id", cardId)
            appendInt("city", cityId)
        }

        val networkResult = networkClient
            .newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setRetry(countAttempts.coerceAtLeast(1), 500L)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseSberSpasibo)
    }

    /**
     * Releases a hold for transactionId, which is a String here, unlike the Long req_trans_id sent
     * by the block calls. Retries use the same clamped countAttempts.
     */
    suspend fun sberUnblockFullPrice(
        cityId: Int,
        amount: Int,
        transactionId: String,
        countAttempts: Int,
    ): BaseResult {
        val body = buildBody().apply {
            appendString("type_query", "sberbank_unblock_all")
            appendString("trans_id", transactionId)
            appendInt("order_price", amount)
            appendInt("city", cityId)
        }

        val networkResult = networkClient
            .newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setRetry(countAttempts.coerceAtLeast(1), 500L)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return cardsStore.toResultWithSubGroup(networkResult, ErrorSubGroup.BANK_CARD)
    }

    /**
     * wbpay counterpart of block, with the same fields and no bonuses.
     */
    suspend fun wbBlock(
        cityId: Int,
        amount: Int,
        cardId: String,
        transactionId: Long,
        randId: String,
    ): TransactionIdResult {
        val body = buildBody().apply {
            appendString("type_query", "wbpay_block_one")
            appendInt("city", cityId)
            appendString("card_id", cardId)
            appendLong("req_trans_id", transactionId)
            appendString("rand_id", randId)
            appendInt("order_price", amount)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseTransactionId)
    }

    /**
     * wbpay counterpart of blockChangeAmount.
     */
    suspend fun wbBlockChangeAmount(
        cityId: Int,
        orderId: Long,
        amount: Int,
    ): TransactionIdResult {
        val body = buildBody().apply {
            appendString("type_query", "wbpay_block_change")
            appendInt("city", cityId)
            appendLong("order_id", orderId)
            appendInt("order_price", amount)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseTransactionId)
    }

    /**
     * Plain counterpart of sberPayOne with the pay_one query. It sends the same fields, and
     * only_pay is also always 1.
     */
    suspend fun payOne(
        orderId: Long,
        cityId: Int,
        amount: Int,
        transactionId: Long,
        randId: String,
    ): TransactionIdResult {
        val body = buildBody().apply {
            appendString("type_query", "pay_one")
            appendLong("order_id", orderId)
            appendInt("city", cityId)
            appendLong("req_trans_id", transactionId)
            appendString("rand_id", randId)
            appendInt("order_price", amount)
            appendInt("only_pay", 1)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return networkResult.transform(cardsStore::parseTransactionId)
    }

    /**
     * Plain counterpart of sberUnblockFullPrice; the result carries only success or a BANK_CARD
     * error.
     */
    suspend fun unblockFullPrice(
        cityId: Int,
        amount: Int,
        transactionId: String,
        countAttempts: Int,
    ): BaseResult {
        val body = buildBody().apply {
            appendString("type_query", "unblock_all")
            appendString("trans_id", transactionId)
            appendInt("order_price", amount)
            appendInt("city", cityId)
        }

        val networkResult = networkClient.newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setRetry(countAttempts.coerceAtLeast(1), 500L)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return cardsStore.toResultWithSubGroup(networkResult, ErrorSubGroup.BANK_CARD)
    }

    /**
     * wbpay counterpart of unblockFullPrice, with the same clamped retry count.
     */
    suspend fun wbUnblockFullPrice(
        cityId: Int,
        amount: Int,
        transactionId: String,
        countAttempts: Int,
    ): BaseResult {
        val body = buildBody().apply {
            appendString("type_query", "wbpay_unblock_all")
            appendString("trans_id", transactionId)
            appendInt("order_price", amount)
            appendInt("city", cityId)
        }

        val networkResult = networkClient
            .newBodyRequest(WithEncryptionRequest(PAYMENTS), body)
            .setRetry(countAttempts.coerceAtLeast(1), 500L)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return cardsStore.toResultWithSubGroup(networkResult, ErrorSubGroup.BANK_CARD)
    }

    /**
     * Builds the cache details for the plain list. The clear methods rely on the one-week default,
     * while the loads pass the lifetime chosen by smallCache.
     */
    private fun cardsCachePolicy(
        saleCityId: Int,
        timeToLive: Long = TIME_TO_LIVE_1_WEEK,
    ): CacheDetails = GetListKey(saleCityId, timeToLive)

    /**
     * Cache details for the sberbank list; the lifetime defaults the same way as cardsCachePolicy.
     */
    private fun sberCachePolicy(
        saleCityId: Int,
        timeToLive: Long = TIME_TO_LIVE_1_WEEK,
    ): CacheDetails = SberGetListKey(saleCityId, timeToLive)

    /**
     * Cache details for the wbpay list; the lifetime defaults the same way as cardsCachePolicy.
     */
    private fun wbCachePolicy(
        saleCityId: Int,
        timeToLive: Long = TIME_TO_LIVE_1_WEEK,
    ): CacheDetails = WbPayGetListKey(saleCityId, timeToLive)

    /**
     * Cache keys of the three card lists. The name holds the query and the city only, so a list
     * stored with either lifetime is cleared by the same key.
     */
    private class GetListKey(cityId: Int, override val maxAge: Long) : CacheDetails {
        // For example, city 42 gives getlist_42. The other two keys differ only by their query
        // prefix, so the three lists of one city never share an entry.
        override val name: String = "getlist_$cityId"
    }

    private class SberGetListKey(cityId: Int, override val maxAge: Long) : CacheDetails {
        override val name: String = "sberbank_getlist_$cityId"
    }

    private class WbPayGetListKey(cityId: Int, override val maxAge: Long) : CacheDetails {
        override val name: String = "wbpay_getlist_$cityId"
    }

    private companion object {
        // Lifetimes of the cached card lists
        val TIME_TO_LIVE_1_WEEK = TimeUnit.DAYS.toMillis(7)
        /**
         * 5 * 60 * 1000 = 300000 ms, chosen when a load passes smallCache = true; the week is 7 *
         * 24 * 60 * 60 * 1000 = 604800000 ms.
         */
        val TIME_TO_LIVE_SMALL_CACHE = TimeUnit.MINUTES.toMillis(5)
    }
}
