/*
 * Turns JSON network results into referral-program responses. One method reads the promo_code
 * field; the other builds a ReferralPromo from invited-client stats, the bonus for a new passenger
 * and shared program fields. Each casts the result to a success with a JSON body. When the body
 * exists, status and error come from parseStatus and mapJson; otherwise status is ERROR and
 * mapResponse supplies the error.
 */
package app.promo.parse

import app.promo.response.PromoCodeResponse
import app.promo.response.PromoStateResponse
import app.promo2.ClientStats
import app.promo2.ReferralPromo
import app.tips.mapper.BaseResponseMapper
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import payment.errors.PaymentError

/**
 * Парсинг информации о реферальной программе
 */
class ReferralParser : BaseResponseMapper() {

    /**
     * On failure promoCode stays null. On success, a missing promo_code becomes an empty string
     * through optString.
     */
    fun parsePromoStatus(response: NetworkResult<JSONObject>): PromoCodeResponse {
        var promoCode: String? = null
        var status: ResultStatus
        var paymentError: PaymentError?

        val data: JSONObject? = (response as? SuccessResult<out JSONObject>)?.data
        if (data != null) {
            status = parseStatus(data)
            paymentError = mapJson(data)

            promoCode = data.optString("promo_code")
        } else {
            // Error
            status = ResultStatus.ERROR
            paymentError = mapResponse(response)
        }

        return PromoCodeResponse(
            status = status,
            error = paymentError,
            promoCode = promoCode,
        )
    }

    /**
     * The state is null only on the error branch. On success a ReferralPromo is always built, even
     * from an empty body.
     */
    fun parseReferralInfo(response: NetworkResult<JSONObject>): PromoStateResponse {
        var status: ResultStatus
        var paymentError: PaymentError?
        var promo: ReferralPromo?

        val data: JSONObject? = (response as? SuccessResult<out JSONObject>)?.data
        if (data != null) {
            val clients: MutableList<ClientStats> = ArrayList()
            val array = data.optJSONArray("array")
            if (array != null) {
                for (i in 0 until array.length()) {
                    val jo = array.optJSONObject(i)
                    // Skips elements that are not objects and those with unparented set to 1. A
                    // missing flag reads as 0, so that entry is kept.
                    if (jo != null && jo.optInt("unparented") != 1) {
                        val clientId = jo.optInt("id")
                        val ordersSum = jo.optInt("sum")
                        val ordersCount = jo.optInt("cnt")
                        clients.add(ClientStats(clientId, ordersSum, ordersCount))
                    }
                }
            }

            //бонус для нового пассажира
            val childBonus: ReferralPromo.BonusBase?
            val type = data.optInt("child_promo_type")
            // child_promo_type picks the bonus. 0, which is also the default when the field is
            // absent, builds a PercentBonus; 1 builds a FixedBonus; any other value leaves
            // childPromo null.
            if (type != 0) {
                childBonus = when (type) {
                    // The child_promo_proc_discount integer is divided by 100.0, so 1500 becomes
                    // 15.0.
                    1 -> ReferralPromo.FixedBonus(
                        data.optInt("child_promo_proc_discount") / 100.0,
                        data.optInt("child_promo_trips_count"),
                        data.optInt("child_promo_ttl_days"),
                    )
                    else -> null
                }
            } else {
                // child_promo_cash_discount_max_proc is scaled the same way, so 2500 becomes 25.0,
                // while the cash discount stays an integer.
                childBonus = ReferralPromo.PercentBonus(
                    data.optInt("child_promo_cash_discount"),
                    data.optInt("child_promo_cash_discount_max_proc") / 100.0,
                    data.optInt("child_promo_trips_count"),
                    data.optInt("child_promo_ttl_days"),
                )
            }

            //общие данные
            val referralOrders = data.optInt("count_orders")
            val referralBenefit = data.optString("text_1")
            val referralCode = data.optString("referral_code")
            val oneTimeBonus = data.optInt("parent_one_time_bonus")

            promo = ReferralPromo(
                ordersCount = referralOrders,
                descriptionText = referralBenefit,
                referralCode = referralCode,
                oneTimeBonus = oneTimeBonus,
                childPromo = childBonus,
                children = clients
            )

            // Status is parsed from the same body after the promo is built, so a failing status
            // still comes with a promo object.
            status = parseStatus(data)
            paymentError = mapJson(data)
        } else {
            // Error
            status = ResultStatus.ERROR
            paymentError = mapResponse(response)
            promo = null
        }

        return PromoStateResponse(
            status = status,
            error = paymentError,
            state = promo
        )
    }
}
