/*
 * Request result carrying two Int-keyed maps of lists, rent time options and minimum price rules,
 * together with the status and optional error from BaseResult.
 */
package app.order.options

import city.config.MinPriceRule
import city.config.RentTimeOptions
import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class MoversRentConfigResult(status: ResultStatus,
                             error: PaymentError?,
                             val rentTimeConfig: Map<Int, List<RentTimeOptions>>,
                             val moversPriceConfig: Map<Int, List<MinPriceRule>>) : BaseResult(status, error)
