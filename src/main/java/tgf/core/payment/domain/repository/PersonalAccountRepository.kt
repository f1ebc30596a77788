/*
 * Requests the personal account balance and its history from the GENERAL request group and parses
 * both with one BusinessCardParser. Each request starts from buildBody, adds a type_query and the
 * zlib value, then goes through the HTTP client. History dates are formatted in the city time zone
 * that timezoneProvider gives.
 */
package tgf.core.payment.domain.repository

import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.format.date.DateFormats
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.requests.RequestBodyBuilder as BaseRepository
import app.payment.response.BusinessCardParser
import endpoint.Endpoint.RequestGroup as RequestCategory
import params.RequestsSpecificParams
import java.util.Calendar
import app.payment.response3.ItemsResponse
import tgf.core.payment.domain.repository.response.PersonalAccountBalanceResponse

class PersonalAccountRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams,
    private val timezoneProvider: CityTimeZoneProvider,
) : BaseRepository(requestsSpecificParams) {

    private val balanceMapper = BusinessCardParser()

    /**
     * Only this request is retried: retryCount and 1000L are handed to withRetry before execute.
     */
    suspend fun getBalance(retryCount: Int): PersonalAccountBalanceResponse {
        val request = buildBody()
        request.appendString("type_query", "get_client_balance")
        request.appendInt("zlib", 1)
        return networkClient.request(createRequestCall(RequestCategory.GENERAL), request)
            .withRetry(retryCount, 1000L)
            .execute()
            .applyTo(balanceMapper::mapPersonalAccountBalances)
    }

    suspend fun getBalanceHistory(page: Int): ItemsResponse {
        val body = buildBody()
        body.appendString("type_query", "get_user_balance_h")
        body.appendInt("zlib", 1)
        // One Calendar set to now is shifted in place, so each add counts from the previous shift
        // rather than from now.
        val calendar = Calendar.getInstance()
        // The first page covers the last three months, later pages the three months before that
        if (page <= 1) {
            body.appendString(
                "date_to",
                DateFormats.dateFormat.format2(calendar, timezoneProvider.cityTimeZone())
            )
            calendar.add(Calendar.MONTH, -3)
            body.appendString(
                "date_from",
                DateFormats.dateFormat.format2(calendar, timezoneProvider.cityTimeZone())
            )
        } else {
            calendar.add(Calendar.MONTH, -3)
            body.appendString(
                "date_to",
                DateFormats.dateFormat.format2(calendar, timezoneProvider.cityTimeZone())
            )
            calendar.add(Calendar.MONTH, -3)
            body.appendString(
                "date_from",
                DateFormats.dateFormat.format2(calendar, timezoneProvider.cityTimeZone())
            )
        }
        return networkClient.request(createRequestCall(RequestCategory.GENERAL), body)
            .execute()
            .applyTo { balanceMapper.parseBalanceHistory(it, timezoneProvider.cityTimeZone()) }
    }
}
