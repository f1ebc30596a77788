/*
 * Maps JSON network results into promo-code responses. parsePromoCode handles the reply to adding
 * one code, and parsePromoCodes builds a list of PromoCodeEntity from the "array" field. Both take
 * status and error from the inherited ResponseMapper helpers when a success carries a body. Any
 * other result is reported as ResultStatus.ERROR with the error from mapResponse. The two date
 * formatters are per-instance fields shared by every entry parsed.
 */
package app.promo2

import app.dateformat.DateFormatter
import app.order.type.OrderServiceType
import app.order.type.PromoType
import wd0.PromoAddResponse
import wd0.PromoCodeListResponse
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.common.date.TimeInt
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFService
import tgf.core.promo.domain.entity.Absolute
import tgf.core.promo.domain.entity.Percent
import tgf.core.promo.domain.entity.PromoCodeEntity
import tgf.core.promo.domain.entity.PromoValue

import org.json.JSONObject

/**
 * Inherits parseStatus, parseJson and mapResponse, which supply the status and error for both
 * methods.
 */
class PromoCodeParser : ResponseMapper() {

  /**
   * Pattern for date-and-time fields; timeFormatter below covers the time-only fields.
   */
  private val dateTimeFormatter = DateFormatter("yyyy-MM-dd HH:mm:ss")
  private val timeFormatter = DateFormatter("HH:mm:ss")

  /**
   * Only a SuccessResult with a non-null body reads the promo fields. Every other case returns
   * ERROR with a null type, an empty name and a zero refill amount.
   */
  fun parsePromoCode(response: Result2<JSONObject>): PromoAddResponse {
    return when (response) {
      is SuccessResult -> {
        val body = response.body
        if (body != null) {
          val resultStatus = parseStatus(body)
          val paymentError = parseJson(body)
          // A missing "type" is read as -1 before the lookup.
          val type = PromoType.fromInternalId(body.optInt("type", -1))
          val promoCodeName = body.optString("promo_code_name")
          // Missing "promo_code_name" and "added_to_account" become "" and 0 through org.json's
          // opt defaults.
          val addedToAccount = body.optInt("added_to_account")
          PromoAddResponse(
            resultStatus = resultStatus,
            paymentError = paymentError,
            promoType = type,
            promoName = promoCodeName,
            refillAmount = addedToAccount
          )
        } else {
          // A success without a body is still treated as an error.
          val resultStatus = ResultStatus.ERROR
          val paymentError = mapResponse(response)
          PromoAddResponse(
            resultStatus = resultStatus,
            paymentError = paymentError,
            promoType = null,
            promoName = "",
            refillAmount = 0
          )
        }
      }
      else -> {
        // Any non-success result takes this branch.
        val resultStatus = ResultStatus.ERROR
        val paymentError = mapResponse(response)
        PromoAddResponse(
          resultStatus = resultStatus,
          paymentError = paymentError,
          promoType = null,
          promoName = "",
          refillAmount = 0
        )
      }
    }
  }

  /**
   * Each object in "array" becomes one PromoCodeEntity in input order. A missing array gives an
   * empty list, but the status and error are still read from the body.
   */
  fun parsePromoCodes(response: Result2<JSONObject>): PromoCodeListResponse {
    return when (response) {
      is SuccessResult -> {
        val body = response.body
        if (body != null) {
          val promoCodes = mutableListOf<PromoCodeEntity>()
          val jsonArray = body.optJSONArray("array")
          jsonArray?.let {
            for (i in 0 until it.length()) {
              // getJSONObject throws if an element is not an object, and nothing in this method
              // catches that.
              val jsonEntry = it.getJSONObject(i)
              val promoType = PromoType.fromInternalId(jsonEntry.optInt("type"))
              // Entries whose type lookup gives null are skipped without any error.
              promoType?.let {
                val promoValue: PromoValue = when (promoType) {
                  // Only DISCOUNT_PERCENT reads "discount_proc". Every other type reads
                  // "discount_price" as an absolute amount, with 0 when it is missing.
                  PromoType.DISCOUNT_PERCENT -> {
                    Percent(jsonEntry.optInt("discount_proc"))
                  }
                  else -> {
                    Absolute(jsonEntry.optInt("discount_price"))
                  }
                }
                // A missing "price_type" is looked up as 0. Any id the lookup does not recognize
                // falls back to TOTAL.
                val type = OrderServiceType.fromInternalId(jsonEntry.optInt("price_type", 0))
                  ?: OrderServiceType.TOTAL
                // An absent or empty string gives null, and any parse failure is caught and also
                // gives null. A bad date therefore never drops the entry.
                val activeFromDate = try {
                  val dateStr = jsonEntry.optString("valid_from")
                  @Suppress("KotlinConstantConditions")
                  if (dateStr.length > 0) dateTimeFormatter.parseCalendar(dateStr, null) else null
                } catch (e: Throwable) {
                  null
                }
                val activeTillDate = try {
                  val dateStr = jsonEntry.optString("valid_to")
                  @Suppress("KotlinConstantConditions")
                  if (dateStr.length > 0) dateTimeFormatter.parseCalendar(dateStr, null) else null
                } catch (e: Throwable) {
                  null
                }
                // Time fields are parsed with the time-only pattern and wrapped in TimeInt. A null
                // parse result or an exception leaves the value null.
                val activeFromTime = try {
                  val timeStr = jsonEntry.optString("valid_from_time")
                  @Suppress("KotlinConstantConditions")
                  if (timeStr.length > 0) {
                    timeFormatter.parseCalendar(timeStr, null)?.run {
                      TimeInt(this)
                    }
                  } else null
                } catch (e: Throwable) {
                  null
                }
                val activeTillTime = try {
                  val timeStr = jsonEntry.optString("valid_to_time")
                  @Suppress("KotlinConstantConditions")
                  if (timeStr.length > 0) {
                    timeFormatter.parseCalendar(timeStr, null)?.run {
                      TimeInt(this)
                    }
                  } else null
                } catch (e: Throwable) {
                  null
                }
                // Address names are kept in order as a list, so duplicates stay. Objects without
                // "n" add "".
                val activeAddressesFrom = mutableListOf<String>()
                jsonEntry.optJSONArray("a_in")?.let { addressArray ->
                  for (j in 0 until addressArray.length()) {
                    activeAddressesFrom.add(addressArray.getJSONObject(j).optString("n"))
                  }
                }
                val activeAddressesTo = mutableListOf<String>()
                jsonEntry.optJSONArray("a_out")?.let { addressArray ->
                  for (j in 0 until addressArray.length()) {
                    activeAddressesTo.add(addressArray.getJSONObject(j).optString("n"))
                  }
                }
                // The id collections below are sets, so repeated ids collapse to one.
                val autoTypes = hashSetOf<Int>()
                jsonEntry.optJSONArray("allowed_types_auto")?.let { typeArray ->
                  for (j in 0 until typeArray.length()) {
                    autoTypes.add(typeArray.getJSONObject(j).optInt("t"))
                  }
                }
                val paymentTypes = hashSetOf<PaymentType>()
                jsonEntry.optJSONArray("allowed_types_money")?.let { typeArray ->
                  for (j in 0 until typeArray.length()) {
                    // Unrecognized payment ids and UNKNOWN are both left out.
                    val paymentType = PaymentType.fromInternalId(typeArray.getJSONObject(j).optInt("id"))
                    if (paymentType != null && paymentType != PaymentType.UNKNOWN) {
                      paymentTypes.add(paymentType)
                    }
                  }
                }
                val cityTypes = hashSetOf<Int>()
                jsonEntry.optJSONArray("allowed_cities")?.let { typeArray ->
                  for (j in 0 until typeArray.length()) {
                    cityTypes.add(typeArray.getJSONObject(j).optInt("id"))
                  }
                }
                val directionTypes = hashSetOf<TGFService>()
                jsonEntry.optJSONArray("allowed_cities_types")?.let { typeArray ->
                  for (j in 0 until typeArray.length()) {
                    // Service strings that TGFService.fromType does not match are dropped.
                    TGFService.fromType(typeArray.getJSONObject(j).optString("type"))?.let { service ->
                      directionTypes.add(service)
                    }
                  }
                }
                val discountIds = hashSetOf<Int>()
                jsonEntry.optJSONArray("discount_options")?.let { typeArray ->
                  for (j in 0 until typeArray.length()) {
                    discountIds.add(typeArray.getJSONObject(j).optInt("id"))
                  }
                }
                val id = jsonEntry.optString("_id")
                // The code joins the two parts directly: "seria" "AB" and "number" "123" give
                // "AB123", and a missing part adds "".
                val code = jsonEntry.optString("seria") + jsonEntry.optString("number")
                val name = jsonEntry.optString("name")
                // smsSent is true only when "is_active" equals 1. A missing field reads as 0,
                // which gives false.
                val smsSent = jsonEntry.optInt("is_active") == 1
                val workersRequired = jsonEntry.optInt("min_allowed_porters_cnt")
                val minimalOrderSum = jsonEntry.optInt("min_order_sum", 0)
                // isActive is set to false for every parsed entry, whatever the JSON holds.
                val promoCodeEntity = PromoCodeEntity(
                  _id = id,
                  code = code,
                  name = name,
                  type = promoType,
                  value = promoValue,
                  usageFor = type,
                  smsSent = smsSent,
                  activeFromDate = activeFromDate,
                  activeTillDate = activeTillDate,
                  activeFromTime = activeFromTime,
                  activeTillTime = activeTillTime,
                  activeAddressesFrom = activeAddressesFrom,
                  activeAddressesTo = activeAddressesTo,
                  autoTypes = autoTypes,
                  paymentTypes = paymentTypes,
                  cityTypes = cityTypes,
                  directionTypes = directionTypes,
                  discountIds = discountIds,
                  isActive = false,
                  workersRequired = workersRequired,
                  minimalOrderSum = minimalOrderSum
                )
                promoCodes += promoCodeEntity
              }
            }
          }
          // The status covers the whole body, even when some entries were skipped.
          PromoCodeListResponse(
            resultStatus = parseStatus(body),
            paymentError = parseJson(body),
            promoCodes = promoCodes
          )
        } else {
          // A success without a body gives ERROR and an empty list, the same as the failure branch
          // below.
          PromoCodeListResponse(
            resultStatus = ResultStatus.ERROR,
            paymentError = mapResponse(response),
            promoCodes = emptyList()
          )
        }
      }
      else -> {
        PromoCodeListResponse(
          resultStatus = ResultStatus.ERROR,
          paymentError = mapResponse(response),
          promoCodes = emptyList()
        )
      }
    }
  }
}
