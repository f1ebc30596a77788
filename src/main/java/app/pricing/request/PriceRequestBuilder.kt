/*
 * Assembles the query for a route price request and sends it through the HTTP client as an
 * encrypted request. fetchPrice builds the parameters with type_query 9, picks a request category
 * from the provider and the service's calculation type, and executes the request. buildParams
 * adds, on top of the base body from RequestBodyBuilder: common fields, route points, time,
 * options, payment, discount card and promo code. For truck requests it also adds a JSON block of
 * tariff ids and counts.
 */
package app.pricing.request

import app.device.MoversOptionsCodec
import app.format.date.DateFormats
import app.dateformat.DateFormatter
import network.httpclient.HttpClient
import app.requests.RequestBodyBuilder
import app.query.QueryBuilder
import app.settings3.toInt
import app.settings3.ServiceSource
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.taxi.DriverHelpMode
import payments.ProductKind as ServiceProvider
import app.crypto.CryptoFacade.UrlCodec as StringEscaper
import app.tariff.PriceRequest as TariffArguments
import app.tariff.TruckPriceRequest as TaxiArguments
import request.encryption.WithEncryptionRequest
import app.android.extensions.isOneOf
import numberformat.NumberFormatter
import org.json.JSONObject
import network.result.NetworkResult as Result2
import tgf.core.constants.PaymentType
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.FamilyScorePayment
import tgf.core.payment.domain.entity.InsurancePayment
import tgf.core.payment.domain.entity.PersonalAccountPayment
import tgf.core.payment.domain.entity.SimplePayment
import auth.AuthInteractor

/**
 * Builds and executes `type_query=9` route pricing requests.
 */
class PriceRequestBuilder(
	private val networkClient: HttpClient,
	requestsSpecificParams: ServiceSource,
	private val authInteractor: AuthInteractor
) : RequestBodyBuilder(requestsSpecificParams) {

	/**
	 * orderId, orderUpdateVersion and changes are appended only when non-null, and fetchPrice
	 * passes none of them.
	 */
	private fun buildParams(
		args: TariffArguments,
		typeQuery: Int,
		orderId: Long? = null,
		orderUpdateVersion: Long? = null,
		changes: Long? = null
	): QueryBuilder {
		val queryBuilder = buildBody()
		queryBuilder.appendString("accuracy", "0.002")
		queryBuilder.appendInt("type_query", typeQuery)
		queryBuilder.appendInt("trans_id", args.transactionId)
		queryBuilder.appendInt("city", args.cityId)
		queryBuilder.appendString("service", args.service.id)
		queryBuilder.appendLong("user_id", authInteractor.getStoredTimestamp())
		queryBuilder.appendInt("v", 8)
		queryBuilder.appendString("upm", params.upm)
		queryBuilder.appendInt("short", 1)
		queryBuilder.appendInt("zlib", 1)

		// True for truck requests, which add the json_data block further down.
		val asTaxi = args is TaxiArguments

		// With taxo_a, only the first point is sent, and it is sent twice. The rest of the route
		// is not sent, and an empty point list sends no loc at all.
		if (args.taximeterByA) {
			queryBuilder.appendInt("taxo_a", 1)
            val firstPointOnly = args.points.firstOrNull()
            if (firstPointOnly != null) {
                // При taxo_a первая точка передаётся дважды как loc
                repeat(2) {
                    queryBuilder.appendRaw(
                        "loc",
                        "${NumberFormatter.format(firstPointOnly.latitude)},${NumberFormatter.format(firstPointOnly.longitude)}"
                    )
                }
            }
		} else {
			// Otherwise each point becomes its own loc entry, in route order.
			args.points.forEach { point ->
				queryBuilder.appendRaw(
					"loc",
					"${NumberFormatter.format(point.latitude)},${NumberFormatter.format(point.longitude)}"
				)
			}
		}

		// Both formats use the date's own time zone, not the device's.
		queryBuilder.appendString("ordertime", DateFormats.timeShortFormat.format(args.date, args.date.timeZone))
		queryBuilder.appendString("order_date", DateFormats.dateFormat.format(args.date, args.date.timeZone))
		queryBuilder.appendInt("is_now2", args.nearTime.toInt())

		// Non-truck requests use DriverHelpMode.NO. valueOf maps by constant name, so a movers
		// type whose name DriverHelpMode lacks throws.
		val driverHelpMode = (args as? TaxiArguments)?.moversType?.let { DriverHelpMode.valueOf(it.name) } ?: DriverHelpMode.NO
		// Movers options derived from the help mode are merged into the option ids before
		// encoding.
		queryBuilder.appendString("options", MoversOptionsCodec.encodeOptions(with(MoversOptionsCodec) { args.optionIds.addMoversOptions(driverHelpMode) }, true))

		val mainPaymentInfo = args.paymentFirst
		// An insurance payment appends no typemoney.
		when (mainPaymentInfo) {
			is FamilyScorePayment -> {
				// A family payment is sent as ACCOUNT, together with the parent's phone number.
				queryBuilder.appendInt("typemoney", PaymentType.ACCOUNT.internalId)
				queryBuilder.appendString("family_user_phone", mainPaymentInfo.parentPhoneNumber)
			}

			is BusinessCardPayment -> {
				queryBuilder.appendInt("typemoney", mainPaymentInfo.paymentType.internalId)
				queryBuilder.appendString("discount", mainPaymentInfo.card.discountTo.toString())
				// An empty zone list is left out.
				mainPaymentInfo.card.settDoNotUseZones?.takeIf { it.isNotEmpty() }?.apply {
					queryBuilder.appendString("not_use_zones", this)
				}

				if (mainPaymentInfo.card.settOnlyFixedPrice) {
					queryBuilder.appendString("disable_taxo", "true")
				}
				// A zero percent or an empty company id is left out rather than sent.
				if (mainPaymentInfo.card.upperPricePercent != 0f)
					queryBuilder.appendString("upper_price_percent", mainPaymentInfo.card.upperPricePercent.toString())
				if (mainPaymentInfo.card.companyId.isNotEmpty())
					queryBuilder.appendString("company_id", mainPaymentInfo.card.companyId)
				queryBuilder.appendLong("card_opt", mainPaymentInfo.card.options)
				queryBuilder.appendString("card_id", mainPaymentInfo.card.cardId)
			}

			is BankCardPayment -> queryBuilder.appendInt("typemoney", mainPaymentInfo.paymentType.internalId)
			is SimplePayment -> queryBuilder.appendInt("typemoney", mainPaymentInfo.paymentType.internalId)
			is PersonalAccountPayment -> queryBuilder.appendInt("typemoney", mainPaymentInfo.paymentType.internalId)
			is InsurancePayment -> {}
		}

		// -1 stands for no second payment.
		args.paymentSecond?.run {
			queryBuilder.appendInt("typemoney_b", paymentType.internalId)
		} ?: queryBuilder.appendInt("typemoney_b", -1)

		// A separate discount card is used only when the main payment is not a business card. A
		// business card has already written the discount and card keys, so they are not sent
		// twice.
		args.discountCard?.takeIf { mainPaymentInfo !is BusinessCardPayment }?.also { newCard ->
			queryBuilder.appendString("discount", newCard.discountTo.toString())
			if (newCard.upperPricePercent != 0f)
				queryBuilder.appendString("upper_price_percent", newCard.upperPricePercent.toString())
			if (newCard.companyId.isNotEmpty())
				queryBuilder.appendString("company_id", newCard.companyId)
			queryBuilder.appendLong("card_opt", newCard.options)
			queryBuilder.appendString("card_id", newCard.cardId)
		}

		if (!args.promoCodeNumber.isNullOrEmpty()) {
			// The promo code is escaped before it is appended.
			queryBuilder.appendString("promo_code", StringEscaper.escape(args.promoCodeNumber))
			queryBuilder.appendInt("promo_code_v", 1)
		}

		if (asTaxi) {
			val drivingArgs = args as TaxiArguments
			// Inside this block, params is the JSON object and shadows the inherited params used
			// for upm above.
			val params = JSONObject()
			// car_id is left out when there are no tariff ids; otherwise the ids are joined with
			// commas, for example 3,7.
			if (drivingArgs.calculateTariffIds.isNotEmpty()) {
				params.put("car_id", drivingArgs.calculateTariffIds.joinToString(separator = ","))
			}

			params.put("porters", drivingArgs.moversCount)
			params.put("passengers", drivingArgs.passengersCount)

			queryBuilder.appendString("json_data", params.toString(), true)
		}

		orderId?.also { queryBuilder.appendLong("order_id", it) }
		orderUpdateVersion?.also { queryBuilder.appendLong("up_v", it) }
		changes?.also { queryBuilder.appendLong("c_bits", it) }

		return queryBuilder
	}

	// Gruzovichkof providers use a separate category for taxi-priced services; all others use ROUTE_PRICE
	private fun selectRouteType(service: TGFService): RequestCategory {
		if (params.location.isOneOf(ServiceProvider.Gruzovichkof, ServiceProvider.GruzovichkofNew)) {
			return if (service.calculationType == PriceCalculationType.TAXI)
				RequestCategory.ROUTE_PRICE_TAXI
			else
				RequestCategory.ROUTE_PRICE
		}

		return RequestCategory.ROUTE_PRICE
	}

	suspend fun fetchPrice(args: TariffArguments): Result2<JSONObject> {
		val params = buildParams(args, typeQuery = 9)
		// The category depends on the service, so two services under the same provider can use
		// different request categories.
		return networkClient.newBodyRequest(WithEncryptionRequest(selectRouteType(args.service)), params).execute()
	}
}
