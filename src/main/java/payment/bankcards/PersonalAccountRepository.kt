/*
 * Fetches the user's account balances and balance history from the GENERAL encrypted endpoint
 * group. Each call starts from buildBody() inherited from RequestBodyBuilder, then appends a
 * type_query and the zlib flag. It executes the request through HttpClient and converts the
 * response with a BusinessCardResponseParser.
 */
package payment.bankcards

import app.businesscard.BusinessCardResponseParser
import endpoint.Endpoint
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import citytime.TimeZoneResolver
import date.format.DateFormats
import network.httpclient.HttpClient
import network.httpclient.transform
import app.payment.result.PaymentItemsResult
import app.payment.result.PersonalBalancesResult
import request.encryption.WithEncryptionRequest
import java.util.Calendar

class PersonalAccountRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource,
    private val timezoneProvider: TimeZoneResolver
) : RequestBodyBuilder(requestsSpecificParams) {

    private val mapper = BusinessCardResponseParser()

    suspend fun getBalance(retryCount: Int): PersonalBalancesResult {
        val request = buildBody()
        request.appendString("type_query", "get_client_balance")
        request.appendInt("zlib", 1)

        // Passes retryCount and a fixed 1000L to setRetry; the history request below sets no
        // retry.
        return networkClient.newBodyRequest(
            WithEncryptionRequest(Endpoint.RequestGroup.GENERAL),
            request
        ).setRetry(retryCount, 1000L).execute()
            .transform(mapper::parseAccountBalances)
    }

    suspend fun getBalanceHistory(page: Int): PaymentItemsResult {
        val request = buildBody()
        request.appendString("type_query", "get_user_balance_h")
        request.appendInt("zlib", 1)

        //картина такая: при первой загрузке берём последние три месяца, а при подгрузке - диапазон на три месяца раньше
        val calendar = Calendar.getInstance()
        // Pages up to 1 request today back to three months ago; every higher page requests the
        // same window from three to six months ago, because the offset does not depend on the page
        // value.
        if (page <= 1) {
            request.appendString("date_to", DateFormats.dateFormat.format(calendar, timezoneProvider.cityTimeZone()))
            // The calendar is changed in place, so date_to must be formatted before the
            // subtraction.
            calendar.add(Calendar.MONTH, -3)
            request.appendString("date_from", DateFormats.dateFormat.format(calendar, timezoneProvider.cityTimeZone()))
        } else {
            calendar.add(Calendar.MONTH, -3)
            request.appendString("date_to", DateFormats.dateFormat.format(calendar, timezoneProvider.cityTimeZone()))
            calendar.add(Calendar.MONTH, -3)
            request.appendString("date_from", DateFormats.dateFormat.format(calendar, timezoneProvider.cityTimeZone()))
        }

        return networkClient.newBodyRequest(
            WithEncryptionRequest(Endpoint.RequestGroup.GENERAL),
            request
        ).execute()
            .transform { response -> mapper.parseBalanceHistory(response, timezoneProvider.cityTimeZone()) }
    }
}
