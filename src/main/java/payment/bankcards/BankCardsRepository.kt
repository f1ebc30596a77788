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
import network.httpclient.transform
import payment.errors.ErrorSubGroup
import tgf.core.constants.PaymentType
import java.util.concurrent.TimeUnit

/**
 * All requests go to the PAYMENTS endpoint and differ only by the "type_query" field and their
 * parameters. Bodies come from newRequestBuilder in RequestBodyBuilder.
 */
class BankCardsRepository(
    private val networkClient: HttpClient,
    prefs: BankCardPreferences,
    requestsSpecificParams: ServiceSource,
) : RequestBodyBuilder(requestsSpecificParams) {

    /**
     * A single parser built from prefs is shared by every adapter and result conversion in this
     * repository.
     */
    private val cardsStore = PaymentResponseParser(prefs)

    /**
     * Loads the WB card list for a city. smallCache picks a 5-minute rather than 7-day lifetime,
     * and smallTimeout picks 15 s rather than 60 s. forceNetwork disables the cache for this
     * request.
     */
    internal suspend fun loadCardsWb(cityId: Int, smallTimeout: Boolean, forceNetwork: Boolean, smallCache: Boolean): BankCardsSettingsResult {
        val body = newRequestBuilder().apply {
            add("type_query", "wbpay_getlist")
            add("city", cityId)
        }

        // The cached list is used unless a network load is forced
        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setDetails(wbCachePolicy(cityId, if (smallCache) TIME_TO_LIVE_SMALL_CACHE else TIME_TO_LIVE_1_WEEK))
            .setEnabled(!forceNetwork)
            .setTimeout(if (smallTimeout) 15 else 60, TimeUnit.SECONDS)
            .execute()

        val mapper = WbCardsAdapter(cardsStore)
        return transform(networkResult, mapper)
    }

    /**
     * Same as loadCardsWb, but for the Sber list with its own cache key, so the two lists expire
     * and clear independently.
     */
    internal suspend fun loadCardsSber(cityId: Int, smallTimeout: Boolean, forceNetwork: Boolean, smallCache: Boolean): BankCardsSettingsResult {
        val body = newRequestBuilder().apply {
            add("type_query", "sberbank_getlist")
            add("city", cityId)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setDetails(sberCachePolicy(cityId, if (smallCache) TIME_TO_LIVE_SMALL_CACHE else TIME_TO_LIVE_1_WEEK))
            .setEnabled(!forceNetwork)
            .setTimeout(if (smallTimeout) 15 else 60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, SberBankCardsAdapter(cardsStore))
    }

    /**
     * Same flags as the other list loads. The result is cached under the key that clearCardsCache
     * and removeCard clear.
     */
    internal suspend fun loadCardsGoogle(
        cityId: Int,
        smallTimeout: Boolean,
        forceNetwork: Boolean,
        smallCache: Boolean,
    ): BankCardsSettingsResult {
        val body = newRequestBuilder().apply {
            add("type_query", "getlist")
            add("city", cityId)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setDetails(
                cardsCachePolicy(
                    cityId,
                    if (smallCache) TIME_TO_LIVE_SMALL_CACHE else TIME_TO_LIVE_1_WEEK
                )
            )
            .setEnabled(!forceNetwork)
            .setTimeout(if (smallTimeout) 15 else 60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, BankCardsAdapter(cardsStore))
    }

    /**
     * Sends transactionId as a String under "trans_id". The block and pay calls instead take a
     * Long and send it under "req_trans_id".
     */
    suspend fun orderCreate(
        cityId: Int,
        orderId: Long,
        transactionId: String,
        paymentType: PaymentType,
        countAttempts: Int,
    ): BaseResult {
        val body = newRequestBuilder().apply {
            // Any payment type not listed here, including future enum values, falls back to the
            // plain "set_order" query.
            when (paymentType) {
                PaymentType.WB_PAY -> add("type_query", "wbpay_set_order")
                PaymentType.SBER_PAY -> add("type_query", "sberbank_set_order")
                PaymentType.GOOGLE_PAY -> add("type_query", "google_set_order")
                else -> add("type_query", "set_order")
            }
            add("trans_id", transactionId)
            add("order_id", orderId)
            add("city", cityId)
        }

        // Zero or negative attempt counts still make one request because of coerceAtLeast(1).
        // Among the payment calls here, only orderCreate, sberGetCardInfoById and the three
        // unblock calls retry. Block, pay, add and remove calls are sent once.
        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setRetry(countAttempts.coerceAtLeast(1), 500L)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        // Errors are grouped under the BANK_CARD subgroup, like those of the remove and unblock
        // calls.
        return cardsStore.toResultWithSubGroup(networkResult, ErrorSubGroup.BANK_CARD)
    }

    /**
     * Builds the key with the default 7-day lifetime, whichever lifetime the list was loaded with.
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

    suspend fun addCard(cityId: Int): PaymentLinkResult {
        val body = newRequestBuilder().apply {
            add("type_query", "add")
            add("city", cityId)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, AddBankCardAdapter(cardsStore))
    }

    suspend fun sberAddCard(cityId: Int, bySberpay: Boolean): PaymentOrderResult {
        val body = newRequestBuilder().apply {
            add("type_query", "sberbank_add")
            add("city", cityId)
            // The three sberpay fields are added together or not at all.
            if (bySberpay) {
                add("sberpay", 1)
                add("sberpay_deeplink", "")
                add("sberpay_os_type", "android")
            }
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, AddSberCardAdapter(cardsStore))
    }

    suspend fun wbAddCard(cityId: Int): DeeplinkResult {
        val body = newRequestBuilder().apply {
            add("type_query", "wbpay_add")
            add("city", cityId)
            add("wbpay", 1)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, AddWbCardAdapter(cardsStore))
    }

    /**
     * Removes a card from the Google-list provider and, on success, invalidates that provider's
     * cached list for the city.
     */
    suspend fun removeCard(cityId: Int, cardId: String): BaseResult {
        val body = newRequestBuilder().apply {
            add("type_query", "remove")
            add("card_id", cardId)
            add("city", cityId)
        }

        val response = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()
        val networkResult = cardsStore.toResultWithSubGroup(response, ErrorSubGroup.BANK_CARD)

        // The cached list is dropped only after the server confirms the removal, so the next
        // loadCardsGoogle call goes to the network. A failed removal keeps the cached list.
        if (networkResult.isOk()) clearCardsCache(cityId)
        return networkResult
    }

    suspend fun sberRemoveCard(cityId: Int, cardId: String): BaseResult {
        val body = newRequestBuilder().apply {
            add("type_query", "sberbank_remove")
            add("card_id", cardId)
            add("city", cityId)
        }

        val response = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()
        val networkResult = cardsStore.toResultWithSubGroup(response, ErrorSubGroup.BANK_CARD)

        // Only the Sber list cache for this city is cleared. The Google and WB card lists stay
        // cached.
        if (networkResult.isOk()) clearSberCache(cityId)
        return networkResult
    }

    suspend fun wbRemoveCard(cityId: Int, cardId: String): BaseResult {
        val body = newRequestBuilder().apply {
            add("type_query", "wbpay_remove")
            add("card_id", cardId)
            add("city", cityId)
        }

        val response = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()
        val networkResult = cardsStore.toResultWithSubGroup(response, ErrorSubGroup.BANK_CARD)

        // Only the WB list cache for this city is cleared. The other providers' lists stay cached.
        if (networkResult.isOk()) clearWbCache(cityId)
        return networkResult
    }

    /**
     * Sends card, amount and the caller's transaction and random ids under "block_one". It is not
     * retried, unlike the unblock calls.
     */
    suspend fun block(
        cityId: Int,
        amount: Int,
        cardId: String,
        transactionId: Long,
        randId: String,
    ): TransactionIdResult {
        val body = newRequestBuilder().apply {
            add("type_query", "block_one")
            add("city", cityId)
            add("card_id", cardId)
            add("req_trans_id", transactionId)
            add("rand_id", randId)
            add("order_price", amount)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, BlockAdapter(cardsStore))
    }

    /**
     * Changes the blocked amount for an existing order by order id. No card or transaction id is
     * sent.
     */
    suspend fun blockChangeAmount(
        cityId: Int,
        orderId: Long,
        amount: Int,
    ): TransactionIdResult {
        val body = newRequestBuilder().apply {
            add("type_query", "block_change")
            add("city", cityId)
            add("order_id", orderId)
            add("order_price", amount)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, BlockChangeAdapter(cardsStore))
    }

    suspend fun sberBlock(
        cityId: Int,
        amount: Int,
        cardId: String,
        transactionId: Long,
        randId: String,
        bonusesSpasibo: Int,
    ): TransactionIdResult {
        val body = newRequestBuilder().apply {
            add("type_query", "sberbank_block_one")
            add("city", cityId)
            add("card_id", cardId)
            add("req_trans_id", transactionId)
            add("rand_id", randId)
            add("order_price", amount)
            // Spasibo bonuses are sent only when positive. A zero or negative value leaves the
            // field out of the request.
            if (bonusesSpasibo > 0) add("sber_spasibo", bonusesSpasibo)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, SberBlockAdapter(cardsStore))
    }

    suspend fun sberBlockChangeAmount(
        cityId: Int,
        orderId: Long,
        amount: Int,
    ): TransactionIdResult {
        val body = newRequestBuilder().apply {
            add("type_query", "sberbank_block_change")
            add("city", cityId)
            add("order_id", orderId)
            add("order_price", amount)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, SberBlockChangeAdapter(cardsStore))
    }

    /**
     * Sber variant of payOne. It has the same parameters and the same only_pay flag.
     */
    suspend fun sberPayOne(
        orderId: Long,
        cityId: Int,
        amount: Int,
        transactionId: Long,
        randId: String,
    ): TransactionIdResult {
        val body = newRequestBuilder().apply {
            add("type_query", "sberbank_pay_one")
            add("order_id", orderId)
            add("city", cityId)
            add("req_trans_id", transactionId)
            add("rand_id", randId)
            add("order_price", amount)
            // The only_pay flag is set on both pay-one calls and on none of the block calls.
            add("only_pay", 1)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, SberPayOneAdapter(cardsStore))
    }

    /**
     * The default of one attempt means a single request unless the caller asks for more.
     */
    suspend fun sberGetCardInfoById(cityId: Int, cardId: String, countAttempts: Int = 1): SberSpasiboResult {
        val body = newRequestBuilder().apply {
            add("type_query", "sberbank_card_info")
            add("card_id", cardId)
            add("city", cityId)
        }

        val networkResult = networkClient
            .request(endpoint(PAYMENTS), body)
            .setRetry(countAttempts.coerceAtLeast(1), 500L)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, SberBankCardInfoAdapter(cardsStore))
    }

    /**
     * Releases the block for the given transaction and amount. It retries up to countAttempts
     * times, with at least one attempt.
     */
    suspend fun sberUnblockFullPrice(
        cityId: Int,
        amount: Int,
        transactionId: String,
        countAttempts: Int,
    ): BaseResult {
        val body = newRequestBuilder().apply {
            add("type_query", "sberbank_unblock_all")
            add("trans_id", transactionId)
            add("order_price", amount)
            add("city", cityId)
        }

        val networkResult = networkClient
            .request(endpoint(PAYMENTS), body)
            .setRetry(countAttempts.coerceAtLeast(1), 500L)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return cardsStore.toResultWithSubGroup(networkResult, ErrorSubGroup.BANK_CARD)
    }

    suspend fun wbBlock(
        cityId: Int,
        amount: Int,
        cardId: String,
        transactionId: Long,
        randId: String,
    ): TransactionIdResult {
        val body = newRequestBuilder().apply {
            add("type_query", "wbpay_block_one")
            add("city", cityId)
            add("card_id", cardId)
            add("req_trans_id", transactionId)
            add("rand_id", randId)
            add("order_price", amount)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, WbBlockAdapter(cardsStore))
    }

    suspend fun wbBlockChangeAmount(
        cityId: Int,
        orderId: Long,
        amount: Int,
    ): TransactionIdResult {
        val body = newRequestBuilder().apply {
            add("type_query", "wbpay_block_change")
            add("city", cityId)
            add("order_id", orderId)
            add("order_price", amount)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, WbBlockChangeAdapter(cardsStore))
    }

    /**
     * Pays an existing order by order id, not by card id. Note the parameter order: orderId comes
     * before cityId.
     */
    suspend fun payOne(
        orderId: Long,
        cityId: Int,
        amount: Int,
        transactionId: Long,
        randId: String,
    ): TransactionIdResult {
        val body = newRequestBuilder().apply {
            add("type_query", "pay_one")
            add("order_id", orderId)
            add("city", cityId)
            add("req_trans_id", transactionId)
            add("rand_id", randId)
            add("order_price", amount)
            add("only_pay", 1)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return transform(networkResult, PayOneAdapter(cardsStore))
    }

    /**
     * Same as sberUnblockFullPrice but with the "unblock_all" query and no provider prefix.
     */
    suspend fun unblockFullPrice(
        cityId: Int,
        amount: Int,
        transactionId: String,
        countAttempts: Int,
    ): BaseResult {
        val body = newRequestBuilder().apply {
            add("type_query", "unblock_all")
            add("trans_id", transactionId)
            add("order_price", amount)
            add("city", cityId)
        }

        val networkResult = networkClient.request(endpoint(PAYMENTS), body)
            .setRetry(countAttempts.coerceAtLeast(1), 500L)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return cardsStore.toResultWithSubGroup(networkResult, ErrorSubGroup.BANK_CARD)
    }

    /**
     * WB variant of unblockFullPrice. It uses the same retry rule and maps errors to the BANK_CARD
     * subgroup.
     */
    suspend fun wbUnblockFullPrice(
        cityId: Int,
        amount: Int,
        transactionId: String,
        countAttempts: Int,
    ): BaseResult {
        val body = newRequestBuilder().apply {
            add("type_query", "wbpay_unblock_all")
            add("trans_id", transactionId)
            add("order_price", amount)
            add("city", cityId)
        }

        val networkResult = networkClient
            .request(endpoint(PAYMENTS), body)
            .setRetry(countAttempts.coerceAtLeast(1), 500L)
            .setTimeout(60, TimeUnit.SECONDS)
            .execute()

        return cardsStore.toResultWithSubGroup(networkResult, ErrorSubGroup.BANK_CARD)
    }

    /**
     * Each provider has its own key type, so clearing one provider never drops another provider's
     * list.
     */
    private fun cardsCachePolicy(
        saleCityId: Int,
        timeToLive: Long = TIME_TO_LIVE_1_WEEK,
    ): CacheDetails = GetListKey(saleCityId, timeToLive)

    private fun sberCachePolicy(
        saleCityId: Int,
        timeToLive: Long = TIME_TO_LIVE_1_WEEK,
    ): CacheDetails = SberGetListKey(saleCityId, timeToLive)

    private fun wbCachePolicy(
        saleCityId: Int,
        timeToLive: Long = TIME_TO_LIVE_1_WEEK,
    ): CacheDetails = WbPayGetListKey(saleCityId, timeToLive)

    private companion object {
        // Lifetimes of the cached card lists
        val TIME_TO_LIVE_1_WEEK = TimeUnit.DAYS.toMillis(7)
        // 5 minutes = 300,000 ms, against 7 days = 604,800,000 ms for TIME_TO_LIVE_1_WEEK.
        val TIME_TO_LIVE_SMALL_CACHE = TimeUnit.MINUTES.toMillis(5)
    }
}
