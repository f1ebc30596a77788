/*
 * Bundles several Int-keyed configuration maps (cities, order options, cashback rules, price
 * acceleration and auction settings) with an appConfiguration string and a fromCache flag, on top
 * of the status and optional error kept by BaseResult.
 */
package app.order.options

import city.config.CashbackRule
import city.config.CityInfo
import app.city.NamedItem as OptionInfo
import city.config.OrderConfig
import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class ConfigResult(status: ResultStatus,
                   error: PaymentError?,
                   val fromCache: Boolean,
                   val cities: Map<Int, CityInfo>,
                   val orderOptions: Map<Int, OptionInfo>,
                   val cashbackSetting: Map<Int, List<CashbackRule>>,
                   val priceAccelerationSettings: Map<Int, Boolean>,
                   val auctionSettings: Map<Int, OrderConfig>,
                   val appConfiguration: String) :
        BaseResult(status, error)
