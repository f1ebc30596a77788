/*
 * Turns JSON network results into promo-code responses. One method reads the outcome of activating
 * a code; the other builds a list of promo-code entities with their validity dates, times and
 * usage limits. Both first cast the result to a success that holds a JSON body. When that body
 * exists, status and error come from the inherited parseStatus and mapJson; otherwise status is
 * ERROR and mapResponse supplies the error. The two formatter fields are shared by every call to
 * the list method.
 */
package app.promo.parse

import app.dateformat.DateFormatter
import app.promo.response.PromoActivationResponse
import app.promo.response.PromoCodeListResponse
import app.order.type.PromoType
import app.order.type.OrderServiceType as ServiceType
import app.tips.mapper.BaseResponseMapper
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import payment.errors.PaymentError
import tgf.core.common.date.TimeInt
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFService
import tgf.core.promo.domain.entity.Absolute
import tgf.core.promo.domain.entity.Percent
import tgf.core.promo.domain.entity.PromoCodeEntity
import tgf.core.promo.domain.entity.PromoValue
import java.util.Calendar

/**
 * Парсинг промо кодов
 */
class PromoCodeParser : BaseResponseMapper() {

    /**
     * Full timestamp pattern used for the valid_from and valid_to fields of each list entry.
     */
    private val dateTimeFormat = DateFormatter("yyyy-MM-dd HH:mm:ss")
    /**
     * Time-of-day pattern for valid_from_time and valid_to_time; each parsed value is wrapped in
     * TimeInt.
     */
    private val timeFormat = DateFormatter("HH:mm:ss")

    /**
     * Each local is assigned once on either branch, so the response constructor always gets a
     * value.
     */
    fun parseCodeActivation(response: NetworkResult<JSONObject>): PromoActivationResponse {
        var promoType: PromoType?
        var status: ResultStatus
        var paymentError: PaymentError?
        var promoCodeName: String
        var paymentsSum: Int

        // A non-success result and a success whose data is null both go to the error branch.
        val data: JSONObject? = (response as? SuccessResult<out JSONObject>)?.data
        if (data != null) {
            status = parseStatus(data)
            paymentError = mapJson(data)

            // A missing type defaults to -1 before the lookup, so the promo type can be null even
            // on success.
            promoType = PromoType.findById(data.optInt("type", -1))
            promoCodeName = data.optString("promo_code_name")
            // A missing added_to_account reads as 0, the same value the error branch uses.
            paymentsSum = data.optInt("added_to_account")
        } else {
            status = ResultStatus.ERROR
            // There is no JSON body to read here, so the error details come from the network
            // result itself.
            paymentError = mapResponse(response)

            promoType = null
            promoCodeName = ""
            paymentsSum = 0
        }

        return PromoActivationResponse(
            status = status,
            error = paymentError,
            type = promoType,
            promoName = promoCodeName,
            refillAccountAmount = paymentsSum,
        )
    }

    /**
     * Parses each entry of the array field into a PromoCodeEntity and drops entries whose type is
     * not found. A missing array gives an empty list, and the body's status is still parsed.
     */
    fun parsePromoCodeList(
        response: NetworkResult<JSONObject>,
    ): PromoCodeListResponse {
        var result: ResultStatus
        var paymentError: PaymentError?
        var promoCodes: List<PromoCodeEntity>

        val data: JSONObject? = (response as? SuccessResult<out JSONObject>)?.data
        if (data != null) {
            promoCodes = ArrayList()
            val array = data.optJSONArray("array")
            if (array != null) {
                var obj: JSONObject
                // getJSONObject throws if an element is not an object, and nothing here catches
                // it, so one malformed entry ends the whole parse with an exception.
                for (i in 0..<array.length()) {
                    obj = array.getJSONObject(i)

                    // When type is absent, optInt's default of 0 is used for the lookup. A null
                    // result skips the entry, so the list can be shorter than the array.
                    val promoType = PromoType.findById(obj.optInt("type"))
                    if (promoType == null) {
                        continue
                    }
                    // Only the percent type reads discount_proc; every other type found reads
                    // discount_price. For example, DISCOUNT_PERCENT with discount_proc 15 gives
                    // Percent(15), and any other type with discount_price 200 gives Absolute(200).
                    val value: PromoValue =
                        if (promoType == PromoType.DISCOUNT_PERCENT) Percent(obj.optInt("discount_proc")) else Absolute(
                            obj.optInt("discount_price")
                        )
                    // A price_type that is unknown, or missing and read as 0 without a match,
                    // falls back to TOTAL, so priceType is never null.
                    val serviceType = ServiceType.findById(
                        obj.optInt("price_type", 0)
                    ) ?: ServiceType.TOTAL

                    // An absent or empty string leaves the date null, and any throw from parsing
                    // is caught and also gives null, so a bad date never drops the entry. The same
                    // pattern repeats for valid_to and both time fields.
                    var dateFrom: Calendar?
                    try {
                        val dateFromString = obj.optString("valid_from")
                        dateFrom = if (dateFromString.isNotEmpty()) {
                            dateTimeFormat.parse(dateFromString)
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        dateFrom = null
                    }

                    var dateTo: Calendar?
                    try {
                        val dateToString = obj.optString("valid_to")
                        dateTo = if (dateToString.isNotEmpty()) {
                            dateTimeFormat.parse(dateToString)
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        dateTo = null
                    }

                    var timeFrom: TimeInt?
                    try {
                        val timeFromString = obj.optString("valid_from_time")
                        timeFrom = if (timeFromString.isNotEmpty()) {
                            // A null parse result stays null rather than being wrapped in TimeInt.
                            timeFormat.parse(timeFromString)?.let { TimeInt(it) }
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        timeFrom = null
                    }

                    var timeTo: TimeInt?
                    try {
                        val timeToString = obj.optString("valid_to_time")
                        timeTo = if (timeToString.isNotEmpty()) {
                            timeFormat.parse(timeToString)?.let { TimeInt(it) }
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        timeTo = null
                    }

                    // Entries under a_in fill pickUpAddresses. Each element must be an object, and
                    // its n field is taken; a missing n adds an empty string.
                    val arrivalAddresses: MutableList<String> = ArrayList()
                    val arrivalAddressesArray = obj.optJSONArray("a_in")
                    if (arrivalAddressesArray != null) {
                        for (j in 0..<arrivalAddressesArray.length()) {
                            arrivalAddresses.add(
                                arrivalAddressesArray.getJSONObject(j).optString("n")
                            )
                        }
                    }

                    // Entries under a_out fill destinationAddresses and are read the same way as
                    // a_in.
                    val departureAddresses: MutableList<String> = ArrayList()
                    val departureAddressesArray = obj.optJSONArray("a_out")
                    if (departureAddressesArray != null) {
                        for (j in 0..<departureAddressesArray.length()) {
                            departureAddresses.add(
                                departureAddressesArray.getJSONObject(j).optString("n")
                            )
                        }
                    }

                    // Sets drop repeated ids, so t values 3, 3, 5 give {3, 5}. A missing t adds 0.
                    val carClasses: MutableSet<Int> = HashSet()
                    val carClassesArray = obj.optJSONArray("allowed_types_auto")
                    if (carClassesArray != null) {
                        for (j in 0..<carClassesArray.length()) {
                            carClasses.add(
                                carClassesArray.getJSONObject(j).optInt("t")
                            )
                        }
                    }

                    val paymentMethods: MutableSet<PaymentType> = HashSet()
                    val paymentMethodsArray = obj.optJSONArray("allowed_types_money")
                    if (paymentMethodsArray != null) {
                        for (j in 0..<paymentMethodsArray.length()) {
                            val paymentMethodId = paymentMethodsArray.getJSONObject(j).optInt("id")
                            val paymentMethod = PaymentType.fromId(paymentMethodId)
                            // Ids that map to nothing, or to UNKNOWN, are skipped instead of
                            // stored.
                            if (paymentMethod != null && paymentMethod != PaymentType.UNKNOWN) {
                                paymentMethods.add(paymentMethod)
                            }
                        }
                    }

                    val cities: MutableSet<Int> = HashSet()
                    val citiesArray = obj.optJSONArray("allowed_cities")
                    if (citiesArray != null) {
                        for (j in 0..<citiesArray.length()) {
                            cities.add(
                                citiesArray.getJSONObject(j).optInt("id")
                            )
                        }
                    }

                    val serviceTypes: MutableSet<TGFService> = HashSet()
                    val serviceTypesArray = obj.optJSONArray("allowed_cities_types")
                    if (serviceTypesArray != null) {
                        for (j in 0..<serviceTypesArray.length()) {
                            val serviceTypeName =
                                serviceTypesArray.getJSONObject(j).optString("type")
                            // Services are matched by the string in each element's type field;
                            // names that are not matched are skipped.
                            val tariff = TGFService.fromType(serviceTypeName)
                            if (tariff != null) {
                                serviceTypes.add(tariff)
                            }
                        }
                    }

                    val discountOptions: MutableSet<Int> = HashSet()
                    val discountOptionsArray = obj.optJSONArray("discount_options")
                    if (discountOptionsArray != null) {
                        for (j in 0..<discountOptionsArray.length()) {
                            discountOptions.add(
                                discountOptionsArray.getJSONObject(j).optInt("id")
                            )
                        }
                    }

                    val id = obj.optString("_id")
                    val seria = obj.optString("seria")
                    val number = obj.optString("number")
                    val name = obj.optString("name")
                    // Only an is_active of exactly 1 counts as active, and a missing field reads
                    // as 0. The porter count and minimum sum below also read as 0 when absent.
                    val isActive = obj.optInt("is_active") == 1
                    val porterCount = obj.optInt("min_allowed_porters_cnt")
                    val minOrderTotal = obj.optInt("min_order_sum", 0)

                    // The stored number joins seria and number with no separator, so "AB" and
                    // "1234" give "AB1234". Every entry starts with isSelected false.
                    promoCodes.add(
                        PromoCodeEntity(
                            id = id,
                            number = seria + number,
                            name = name,
                            type = promoType,
                            value = value,
                            priceType = serviceType,
                            isActive = isActive,
                            startDate = dateFrom,
                            endDate = dateTo,
                            activeStartTime = timeFrom,
                            activeEndTime = timeTo,
                            pickUpAddresses = arrivalAddresses,
                            destinationAddresses = departureAddresses,
                            allowedTariffIds = carClasses,
                            allowedPayments = paymentMethods,
                            allowedCityIds = cities,
                            allowedServices = serviceTypes,
                            optionIds = discountOptions,
                            isSelected = false,
                            minMoversCount = porterCount,
                            minOrderAmount = minOrderTotal
                        )
                    )
                }
            }

            // Status and error are read from the same body after the list, so a body that reports
            // failure can still carry parsed codes.
            result = parseStatus(data)
            paymentError = mapJson(data)
        } else {
            // Error
            result = ResultStatus.ERROR
            paymentError = mapResponse(response)
            // The error branch returns an empty list, not null.
            promoCodes = emptyList()
        }

        return PromoCodeListResponse(
            status = result,
            error = paymentError,
            promocodes = promoCodes
        )
    }
}
