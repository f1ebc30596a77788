/*
 * Status result bundling Int-keyed maps of cities, order options, cashback rule lists, price
 * acceleration flags and auction settings. It also carries a raw appConfiguration string and
 * whether the data came from cache. @JvmWildcard exposes the rule lists to Java as wildcard types.
 */
package app.order.result

import app.city.BiddingConfig
import app.city.CashbackRule
import app.city.City
import app.city.NamedItem
import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class CityConfigResult(
    status: ResultStatus, error: PaymentError?,
    val fromCache: Boolean,
    val cities: Map<Int, City>,
    val orderOptions: Map<Int, NamedItem>,
    val cashbackSetting: Map<Int, @JvmWildcard List<CashbackRule>>,
    val priceAccelerationSettings: Map<Int, Boolean>,
    val auctionSettings: Map<Int, BiddingConfig>,
    val appConfiguration: String
) : StatusResult(status, error)
