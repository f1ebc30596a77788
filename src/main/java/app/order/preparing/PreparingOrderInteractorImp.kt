/*
 * Keeps one order draft in step with tariffs, options, payments, addresses, ETA and restricted
 * zones, and requests its price. Setters write into the draft and queue the changed fields.
 * notifyChanges debounces those fields into one PreparingOrderWithChanges on mChanges, which both
 * outside observers and orderChanged receive. orderChanged applies consistency rules per changed
 * field, republishing and returning after each correction, and finally calls recalculate.
 * recalculate builds a taxi or truck price request for calculationInteractor. The collectors
 * started in init feed the same setters from payments, promo, ETA, options, settings, order sync
 * and app lifecycle, all on one scope that runs one handler at a time.
 */
package app.order.preparing

import address3.AddressUtils
import app.order.cache.ConsultationStorage as AnalyticsPrefs
import android.os.Bundle
import driver.eta.CalcEtaArguments
import app.availability.Availability
import app.marker.EmptyMarker
import app.marker.MarkerBase
import calculation.CalculationInteractor
import payment.model.BusinessCardsInfo
import payment.model.PaymentMethod
import app.core.price.RunLengthCodec
import preparing.PreparingOrderCalculation
import preparing.PreparingOrderWithChanges
import app.driver.eta.EtaCalculator
import geo.GeoUtils
import address.search3.ReverseGeocoderInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.lifecycle.AppState
import app.profile.ActiveOrdersSource
import logging.Logger
import payments.ServiceMode
import app.options.interactor.OptionsInteractor
import order.changes.CountChange
import order.changes.OrderChange
import order.changes.OrderChanges
import order.changes.OrderField
import order.changes.SyncError
import app.order2.OrderStateStore
import app.order2.PaymentSplitter
import app.core.CoreUtils
import app.order.mapping.TariffOrderParams
import app.payment.interactor.BusinessCardsInteractor
import app.payment.interactor.PaymentsInteractor
import app.tariff.OriginalCalculation
import app.tariff.PriceRequest
import app.tariff.PriceResult
import app.tariff.TaxiPriceRequest
import app.tariff.TruckPriceRequest
import promo.interactor.PromoInteractor
import app.promo.matchesPromo
import regions.RegionsInteractor
import app.alvivio.OptionRules
import app.alvivio.TariffLimitProvider
import app.configuration.CitySettingsInteractor
import app.configuration.RestrictedZonesInteractor
import app.configuration.TruckSettingsInteractor
import app.options.IdSetPair
import tariffs2.TariffsInteractor
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.preparing.BaseOrderTariff
import tgf.core.order.domain.entity.preparing.CountableOrderOption
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDate
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.order.domain.entity.preparing.OrderOptions
import tgf.core.order.domain.entity.preparing.OrderPromo
import tgf.core.order.domain.entity.preparing.OrderTariff
import tgf.core.order.domain.entity.preparing.ReferenceOrderTariff
import tgf.core.order.domain.entity.preparing.ScheduledOrderDate
import tgf.core.order.domain.entity.preparing.TruckOrderOptions
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.DynamicBonusesInfo
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.promo.domain.entity.PromoCodeEntity
import tgf.core.settings.domain.entity.RestrictedZonePointType
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity
import tgf.core.tariffs.domain.entity.TariffEntity
import citytime.TimeZoneResolver
import app.android.extensions.launchPeriodic
import app.loyalty.rewards.PaymentValidator
import app.fendenix.RestrictedZoneState
import java.util.Calendar
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.time.Duration.Companion.seconds
import tgf.core.settings.domain.entity.RestrictedZoneEntity

/**
 * Each private setter follows one pattern: it returns early when the new value equals the draft's,
 * writes the field, and calls notifyChanges with the matching OrderField unless doNotNotify is
 * true. This lets a caller batch several writes under one notice. The public overrides mostly
 * forward to these setters with doNotNotify false.
 */
internal open class PreparingOrderInteractorImp(
	private val calculationInteractor: CalculationInteractor,
	private val paymentsInteractor: PaymentsInteractor,
	private val businessCardsInteractor: BusinessCardsInteractor,
	private val tariffsInteractor: TariffsInteractor,
	private val citySettingsInteractor: CitySettingsInteractor,
	private val truckSettingsInteractor: TruckSettingsInteractor,
	private val optionsInteractor: OptionsInteractor,
	private val optionsAvailabilityHelper: OptionRules,
	private val paymentValidator: PaymentValidator,
	private val regionsInteractor: RegionsInteractor,
	private val promoInteractor: PromoInteractor,
	private val logger: Logger,
	private val etaInteractor: EtaCalculator,
	private val rules: TariffOrderParams,
	private val restrictedZonesInteractor: RestrictedZonesInteractor,
	private val reverseGeocoderInteractor: ReverseGeocoderInteractor,
	private val timezoneProvider: TimeZoneResolver,
	private val analyticsPrefs: AnalyticsPrefs,
	private val moversValidator: TariffLimitProvider,
	private val dataLoaderInteractor: ActiveOrdersSource
) : PreparingOrderPresenter {

	private companion object {
		/**
		 * Held in the companion, so every instance of this class reads and writes this one draft;
		 * getOrder, preparingOrder and order all return it.
		 */
		private val mOrder = OrderDraft()
	}

	/**
	 * Built on first use with this interactor as its owner; it holds the current price result and
	 * answers the findPrice and findMinPrice lookups in recalculate.
	 */
	private val mCalculation by lazy { createAddressHelper() }

	/**
	 * SupervisorJob keeps one failing collector from cancelling the others. Handlers run one at a
	 * time on IO threads.
	 */
	private val mScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
	/**
	 * Replay is zero and overflow drops the oldest, so emit never suspends. A collector lagging
	 * more than 20 change sets loses the oldest ones, and a new collector sees only later sets.
	 */
	private val mChanges = MutableSharedFlow<PreparingOrderWithChanges>(
		extraBufferCapacity = 20,
		onBufferOverflow = BufferOverflow.DROP_OLDEST
	)
	/**
	 * Fires after createOrderFromArguments has filled the draft; exposed through
	 * observeOrderReset.
	 */
	private val mCreated = MutableSharedFlow<Unit>(
		extraBufferCapacity = 1,
		onBufferOverflow = BufferOverflow.DROP_OLDEST
	)
	/**
	 * Carries CountChange events when orderChanged lowers the movers count to the tariff maximum;
	 * exposed through observeLoaderState.
	 */
	private val mMoversChanges = MutableSharedFlow<OrderChange>(
		extraBufferCapacity = 5,
		onBufferOverflow = BufferOverflow.DROP_OLDEST
	)
	private val mReset = MutableSharedFlow<Unit>(
		extraBufferCapacity = 5,
		onBufferOverflow = BufferOverflow.DROP_OLDEST
	)
	/**
	 * ZoneEntry or ZoneExit events raised when an address is moved out of a restricted zone;
	 * exposed through observeRestrictedZoneState.
	 */
	private val mRestrictedZoneEvents = MutableSharedFlow<RestrictedZoneState>(
		extraBufferCapacity = 5,
		onBufferOverflow = BufferOverflow.DROP_OLDEST
	)
	/**
	 * Pending debounce job of notifyChanges; each call replaces it, so only the newest one
	 * publishes.
	 */
	private var mNotifyJob: Job? = null
	/**
	 * Collector of the running price calculation flow; cancelled before a new one starts and on
	 * clear.
	 */
	private var mCalculationJob: Job? = null
	/**
	 * Running ETA request; cancelled when a newer pick-up or tariff change asks again.
	 */
	private var mEtaCalculation: Job? = null
	/**
	 * Latest ETA in minutes from etaInteractor. It sets the earliest allowed scheduled date, the
	 * tariffEta of new near order times, and the floor applied in setOrderDate.
	 */
	private var mTimeOffsetMinutes = 0
	/**
	 * Set by setOrderDate so the next recalculate forces its request even when called with force
	 * false; recalculate resets it after use.
	 */
	private var mForceCalculation: Boolean = false
	/**
	 * Field names queued for the next debounced publish. The explicit synchronized blocks make the
	 * copy-and-clear in notifyChanges atomic against concurrent addAll calls.
	 */
	private val mChangesCache = Collections.synchronizedSet(HashSet<OrderField>())


	private val order: OrderDraft = mOrder

	override fun getOrder(): OrderDraft = mOrder

	override val preparingOrder: OrderDraft get() = mOrder


	private fun orderCalculation(): PreparingOrderCalculation = mCalculation

	override val calculation: PreparingOrderCalculation get() = mCalculation

	/**
	 * Create helper to calculate order price
	 */
	private fun createAddressHelper(): PreparingOrderCalculation {
		return PreparingOrderCalculation(this, calculationInteractor, truckSettingsInteractor)
	}

	/**
	 * Runs once per instance on the constructing thread. It first sets the truck rent time default
	 * and merges suggested options into the draft, before any collector starts. It then subscribes
	 * to every source and finally applies the current sync state directly.
	 */
	init {
		val order = this.order
		// A default truck option set gets the rent time configured for the draft tariff's city and
		// parent tariff.
		if (order.truckOptions.isDefault()) {
			val options = truckSettingsInteractor.findTariffOrDefault(order.tariff.cityId, order.tariff.parentId)
			order.truckOptions = order.truckOptions.copy(rentTimeMinutes = options.defaultMinutes)
		}
		//apply suggested options
		val options = optionsInteractor.getOptionIds()
		if (options.isNotEmpty()) {
			order.options = order.options.copy(
				optionsIds = order.options.optionsIds + options
			)
		}
		// The interactor listens to its own change stream, so every published change set passes
		// through orderChanged, which may correct the draft and publish again.
		mChanges.onEach(
			::orderChanged
		).launchIn(mScope)
		paymentsInteractor.paymentsChanged
			.onEach(::onPaymentInfoReset)
			.launchIn(mScope)
		paymentsInteractor.selectedBusinessCardState
			.onEach(::setCard)
			.launchIn(mScope)
		paymentsInteractor.sberSpasiboUsePercentState
			.onEach(::onBonusPercentLoaded)
			.launchIn(mScope)
		businessCardsInteractor.discountFlow
			.onEach(::discountCardsLoaded)
			.launchIn(mScope)
		promoInteractor.getActivePromoFlow()
			.onEach(::newPromo)
			.launchIn(mScope)
		etaInteractor.locations
			.onEach(::locationChanged)
			.launchIn(mScope)
		optionsInteractor.getOptionsFlow()
			.onEach(::onFixedOptionsChanged)
			.launchIn(mScope)
		// Any city settings emission, whatever its content, drops a stale calculation when no
		// order is active.
		citySettingsInteractor.getSettingsFlow()
			.onEach {
				resetIfNoActiveOrder()
			}.launchIn(mScope)
		//skip the states replayed on subscription, they are applied below
		merge(dataLoaderInteractor.statusFlow, dataLoaderInteractor.ordersFlow)
			.drop(2)
			.onEach(::stateChanged)
			.launchIn(mScope)
		//recalculate on app resume, stop calculation otherwise
		CoreUtils.coreUtilsApi.appLifecycleObservable().getState()
			.onEach(::onAppStateChanged)
			.launchIn(mScope)
		//reset outdated scheduled date periodically
		mScope.launchPeriodic({ resetOutdatedOrderDate() }, 15.seconds, 15.seconds)
		// Called synchronously with Ignore, so tariff, payment and fastest tariff ids are
		// reconciled and a price requested before the constructor returns.
		stateChanged(SyncError.Ignore)
	}

	/**
	 * FOREGROUND requests a new price without forcing it; every other state stops the running
	 * calculation.
	 */
	private fun onAppStateChanged(state: AppState) {
		if (state == AppState.FOREGROUND) {
			recalculate(false)
			return
		}
		calculationInteractor.stop()
	}

	/**
	 * Asks paymentsInteractor to choose a business card for the region city, the tariff city and
	 * the service. The draft only takes a card through the selectedBusinessCardState collector,
	 * setCard.
	 */
	private fun updatePaymentMethods() {
		paymentsInteractor.chooseBusinessCard(
			RegionsInteractor.cityId,
			order.tariff.cityId,
			order.tariff.service
		)
	}

	/**
	 * Move the address out of a restricted zone if it lies inside one
	 */
	private fun validateRestrictedZone(
		pickUpAddress: Boolean,
		address: AddressEntity
	): AddressEntity {
		// When the point lies in a zone found for the tariff city and the draft date, a new
		// address at the zone's nearest location replaces it; otherwise the address is returned
		// unchanged.
		val zone = restrictedZonesInteractor.findRestrictedZone(
			getSelectedAddressIndex(),
			order.date.getDate(),
			address.location, RestrictedZonePointType.PICK_UP
		)
		val applied = if (zone != null) {
			AddressEntity.create(zone.findNearestLocation(address.location), "")
		} else {
			address
		}
		if (zone != null) {
			// The event is emitted from a launched coroutine, so the caller does not suspend;
			// pick-up addresses raise ZoneEntry and drop-offs ZoneExit.
			mScope.launch {
				mRestrictedZoneEvents.emit(if (pickUpAddress) RestrictedZoneState.ZoneEntry(zone) else RestrictedZoneState.ZoneExit(zone))
			}
		}
		return applied
	}

	private fun isDateValid(date: ScheduledOrderDate): Boolean {
		// A scheduled date is valid only when it lies at least one minute beyond the city's
		// current time plus the ETA. Example: now 12:00 with ETA 7 gives a minimum of 12:07; 12:08
		// passes, 12:07:30 fails.
		val minMillis = timezoneProvider.nowInCityMillis() + TimeUnit.MINUTES.toMillis(
			mTimeOffsetMinutes.toLong()
		)
		return (date.getDate().timeInMillis - minMillis) >= TimeUnit.MINUTES.toMillis(1)
	}

	private fun isTaxiOrder(): Boolean {
		return preparingOrder.tariff.service.calculationType == PriceCalculationType.TAXI
	}

	private fun isTruckOrder(): Boolean {
		return preparingOrder.tariff.service.calculationType == PriceCalculationType.TRUCK
	}

	/**
	 * Collect changes and publish them together after a short delay
	 */
	private fun notifyChanges(what: Collection<OrderField>) {
		synchronized(mChangesCache) {
			mChangesCache.addAll(what)
		}
		// Cancelling the pending job restarts the 25 ms wait, so a burst of setter calls yields
		// one emission. Example: TARIFF at 0 ms and OPTIONS at 10 ms publish a single set {TARIFF,
		// OPTIONS} about 35 ms in.
		mNotifyJob?.cancel()
		mNotifyJob = mScope.launch {
			delay(25)
			if (isActive) {
				// Copying and clearing under the lock puts a field added meanwhile either into
				// this emission or into the next one.
				val changes = HashSet<OrderField>()
				synchronized(mChangesCache) {
					changes.addAll(mChangesCache)
					mChangesCache.clear()
				}
				if (changes.isNotEmpty()) {
					mChanges.emit(
						PreparingOrderWithChanges(
							preparingOrder, OrderChanges(changes)
						)
					)
				}
			}
		}
	}

	private fun notifyChanges(vararg what: OrderField) {
		notifyChanges(what.toSet())
	}

	/**
	 * Set promo code
	 */
	private fun newPromo(promo: PromoCodeEntity?) {
		if (promo != null) {
			setPromo(OrderPromo(promo.id, promo.number, promo.name), false)
		} else {
			setPromo(null, false)
		}
	}

	/**
	 * Reset calculation if there is no active order
	 */
	private fun resetIfNoActiveOrder() {
		// Only a present calculation matters: with an active order it is kept, otherwise
		// confirmOrder clears it and publishes PRICE_VARIANT.
		if (currentCalculation() != null) {
			if (dataLoaderInteractor.isOrderActive()) {
				return
			}
			confirmOrder()
		}
	}

	/**
	 * Re-apply payment, tariff and fastest tariffs once data is loaded
	 */
	private fun stateChanged(state: SyncError?) {
		// Only SyncError.Ignore starts the reconciliation; any other state or null does nothing.
		if (state is SyncError.Ignore) {
			//Reset to default payment
			resetPaymentToDefault()
			// A known tariff that now belongs to another city is set again from its entity,
			// silently and without validation. An unknown tariff is replaced by the default for
			// the same id and the rules' tariff category.
			val tariff = tariffsInteractor.findTariff(preparingOrder.tariff.id)
			if (tariff != null) {
				if (tariff.cityId != preparingOrder.tariff.cityId) {
					setTariffFromEntity(tariff, null, true, true)
				}
			} else {
				tariffsInteractor.findDefaultTariff(
					preparingOrder.tariff.id, rules.getTariffCategory()
				)?.let { t ->
					setTariffFromEntity(t, null, doNotNotify = true, ignoreValidation = true)
				}
			}
			// Selected fastest tariff ids are kept only while still available, and sorted; with
			// none selected the defaults are taken. Example: selected {4, 9, 2} with {2, 4}
			// available gives {2, 4}.
			val selectedOptions = order.selectedOptionIds
			if (selectedOptions != null && selectedOptions.isNotEmpty()) {
				val available = tariffsInteractor.availableFastestTariffIds()
				setFastestTariffIds(
					selectedOptions.filter { it in available }.toSortedSet()
				)
			} else {
				setFastestTariffIds(tariffsInteractor.defaultFastestTariffIds())
			}
			//Notify tariff changed
			notifyChanges(
				OrderField.TARIFF,
				OrderField.TARIFF_GROUP
			)
			// The TARIFF and TARIFF_GROUP notice queued above reaches orderChanged later, which
			// applies the tariff rules; this call prices the draft right away.
			recalculate(false)
		}
	}

	/**
	 * Set discount card to use
	 */
	private fun setCard(card: BusinessCardEntity?) {
		// Only card ids are compared, so a card with the same id but other fields leaves the
		// stored card in place.
		if (order.businessCard?.cardId != card?.cardId) {
			order.businessCard = card
			logger.log("SolbeDorInteractor", "setDiscountCard ${card?.cardName}")
			notifyChanges(OrderField.PAYMENT)
		}
	}

	/**
	 * Discount cards loaded
	 */
	private fun discountCardsLoaded(cards: BusinessCardsInfo) {
		// The loaded card list is not read; its arrival only re-runs the card choice.
		updatePaymentMethods()
	}

	/**
	 * Recalculate ETA if it was updated for the pick up location
	 */
	private fun locationChanged(location: LatLng) {
		// ETA updates for any other point are ignored; a match with the pick-up location resyncs
		// the order date.
		val last = preparingOrder.pickUpAddress?.location
		if (last != null && last == location) {
			syncOrderDateWithEta()
		}
	}

	/**
	 * Suggested options changed
	 */
	private fun onFixedOptionsChanged(options: IdSetPair) {
		// Options listed in tariffIds are removed and those in cityIds added. Example: options {1,
		// 2, 3}, tariffIds {2}, cityIds {9} give {1, 3, 9}.
		setOptions(order.options
			.optionsIds
			.filterNot {
				it in options.tariffIds.orEmpty()
			}
			.plus(options.cityIds.orEmpty())
			.toSet())
	}

	/**
	 * Handle published order changes
	 */
	private fun orderChanged(change: PreparingOrderWithChanges) {
		// Each correction below writes silently, republishes the incoming fields plus the
		// corrected one, and returns. The next pass sees the corrected draft, skips that rule and
		// reaches the later ones, ending in a price request.
		val changes = change.changes
		// Change sets made only of entrance, comment or passenger fields run no rules and request
		// no price.
		if (!changes.containsOnly(OrderField.ENTRANCE, OrderField.COMMENT, OrderField.PASSENGER)) {
			//If pick up address or tariff changed calculate ETA
			if (changes.containsAny(OrderField.TARIFF, OrderField.FASTEST_TARIFF_IDS, OrderField.PICK_UP_ADDRESS)) {
				syncOrderDateWithEta()
			}
			val truckOptions = preparingOrder.truckOptions
			//Apply tariff settings if tariff changed
			if (changes.contains(OrderField.TARIFF)) {
				// additionalChanges gathers the corrected fields. truckChanges holds TARIFF and
				// possibly TARIFF_GROUP, which are removed from the republished set so this tariff
				// pass does not run twice.
				val additionalChanges = HashSet<OrderField>()
				val truckChanges = HashSet<OrderField>()
				truckChanges.add(OrderField.TARIFF)
				var tariffUpdated = false
				//Set default rent time if it is not allowed for the truck tariff
				if (isTruckOrder()) {
					val config = truckSettingsInteractor
						.findTariffOrDefault(
							preparingOrder.tariff.cityId,
							preparingOrder.tariff.parentId
						)
					// A rent time the truck config does not list is replaced by the config
					// default.
					if (!config.containsRentTime(truckOptions.rentTimeMinutes)) {
						setRentTime(config.defaultMinutes, true)
						additionalChanges.add(OrderField.TRUCK_OPTIONS)
						tariffUpdated = true
					}
				}
				//Disable unavailable options
				if (preparingOrder.options.optionsIds.isNotEmpty() && removeUnavailableOptions()) {
					additionalChanges.add(OrderField.OPTIONS)
					tariffUpdated = true
				}
				//Check maximum allowed countable options count
				if (preparingOrder.options.countableOptions.isNotEmpty()) {
					var countChanged = false
					// Each countable option is passed through clampCount with the movers count, or
					// 0 for non-truck orders, and replaced only when the clamp returns another
					// value. Example: count 5 clamped to 3 becomes a copy with 3.
					val count = preparingOrder.options.countableOptions.map {
						val newLimit = optionsAvailabilityHelper.clampCount(
							it.optionId,
							preparingOrder.cityId,
							preparingOrder.tariff.id,
							it.count,
							if (isTruckOrder()) truckOptions.moversCount else 0
						)
						if (it.count != newLimit) {
							countChanged = true
							it.copy(count = newLimit)
						} else {
							it
						}
					}.toSet()
					if (countChanged) {
						setCountableOptions(count, true)
						additionalChanges.add(OrderField.OPTIONS)
						tariffUpdated = true
					}
				}
				// TARIFF_GROUP accompanies TARIFF only when applyTariff saw the service change.
				if (changes.contains(OrderField.TARIFF_GROUP)) {
					truckChanges.add(OrderField.TARIFF_GROUP)
					//Reset payment if it is not valid for the new tariff group
					val validation = paymentValidator.validatePaymentPair(
						preparingOrder.payment, preparingOrder.lastPayment,
						preparingOrder.tariff.cityId,
						preparingOrder.tariff.service, TaximeterType.NONE
					)
					// An invalid payment pair falls back to the rules' payment and clears the last
					// payment.
					if (validation != PaymentValidator.ValidationResult.VALID) {
						applyPayment(rules.paymentInfo, true)
						setPaymentInfo(null, true)
						additionalChanges.add(OrderField.PAYMENT)
						tariffUpdated = true
					}
					// Non-delivery tariffs silently lose all address delivery data; a delivery
					// tariff replaces any date that is not a near order time.
					if (!tariffsInteractor.isDeliveryTariff(
							preparingOrder.tariff.id
						)
					) {
						resetAddressDeliveryData(true)
					} else if (preparingOrder.date !is NearOrderTime) {
						//Only near order date is allowed for this tariff
						applyOrderDate(makeNearOrderTime(), true)
						additionalChanges.add(OrderField.DATE_TIME)
						tariffUpdated = true
					}
					// The card choice and suggested options run on every service change, whether
					// or not a correction was made.
					updatePaymentMethods()
					//Apply suggested options
					applyDefaultOptions()
				}
				//Publish changes
				if (tariffUpdated) {
					// Example: incoming {TARIFF, TARIFF_GROUP, PICK_UP_ADDRESS} with an invalid
					// payment republishes {PICK_UP_ADDRESS, PAYMENT}. With no correction the
					// method goes on below with the original set.
					notifyChanges(changes.changes - truckChanges + additionalChanges)
					return
				}
			}
			//Remove unavailable options if options changed
			if (changes.contains(OrderField.OPTIONS)) {
				if (preparingOrder.options.optionsIds.isNotEmpty()) {
					// removeUnavailableOptions writes silently, so OPTIONS is added to the
					// republished set here.
					if (removeUnavailableOptions()) {
						notifyChanges(changes.changes + OrderField.OPTIONS)
						return
					}
				}
			}
			//Check movers limit
			if (isTruckOrder()) {
				if (changes.containsAny(OrderField.TARIFF, OrderField.TRUCK_OPTIONS)) {
					// The limit depends on the parent tariff and on isSpecialRentTime; null means
					// no limit applies.
					val max = moversValidator.maxCount(
						preparingOrder.tariff.parentId, isSpecialRentTime()
					)
					if (max != null) {
						// An excess movers count is reported through mMoversChanges with the old
						// and new counts, then lowered. Example: 6 movers with a maximum of 4
						// emits CountChange(6, 4) and stores 4.
						if (truckOptions.moversCount > max) {
							mScope.launch {
								mMoversChanges.emit(CountChange(truckOptions.moversCount, max))
							}
							// This call queues TRUCK_OPTIONS itself as well; the debounce merges
							// it with the republished set.
							applyTruckOptions(max, truckOptions.moversType, false)
							notifyChanges(
								changes.changes + OrderField.TRUCK_OPTIONS
							)
							return
						}
					}
				}
			}
			//Reset promo if not available for new tariffs
			if (changes.contains(OrderField.FASTEST_TARIFF_IDS)) {
				// The active promo is disabled when it does not match the tariff city, the service
				// and the selected fastest tariffs; with no selection it is kept.
				val tariffs = order.selectedOptionIds
				val promo = promoInteractor.getActivePromoFlow().value
				if (promo != null && !tariffs.isNullOrEmpty()) {
					if (!promo.matchesPromo(
							getSelectedAddressIndex(), getService(), tariffs)) {
						promoInteractor.disablePromo()
					}
				}
				if (removeUnavailableOptions()) {
					notifyChanges(changes.changes + OrderField.OPTIONS)
					return
				}
			}
			//Reset unavailable bonuses
			if (changes.containsAny(OrderField.PAYMENT, OrderField.TARIFF_GROUP)) {
				// Bonuses whose type is not allowed with the current payment are dropped. The type
				// is mapped by constant name through valueOf, which throws
				// IllegalArgumentException when the other enum has no constant of that name.
				val bonuses = preparingOrder.bonuses
				if (bonuses != null) {
					if (!paymentValidator.isBonusPaymentAllowed(
							app.payment.model.PaymentMethod.valueOf(bonuses.type.name),
							preparingOrder.tariff.cityId,
							preparingOrder.payment
						)
					) {
						applyBonuses(null, true)
						notifyChanges(changes.changes + OrderField.PAYMENT)
						return
					}
				}
			}
			if (changes.containsAny(OrderField.TARIFF, OrderField.TRUCK_OPTIONS)) {
				// Clears the stored price result before pricing a new tariff or truck options;
				// called directly, so no PRICE_VARIANT notice is queued.
				orderCalculation().updateCalculation(null)
			}
			//Truck options alone don't affect the price of a non-truck order
			if (changes.containsOnly(OrderField.TRUCK_OPTIONS) && !isTruckOrder()) {
				return
			}
			// Reached only when no rule corrected anything in this pass.
			recalculate(false)
		}
	}

	/**
	 * Refresh payment info after payments were updated
	 */
	private fun onPaymentInfoReset(ignore: Unit) {
		// Both payments are refreshed against the new payment data; when the current payment
		// cannot be refreshed, the draft returns to the default payment instead.
		val info = paymentsInteractor.refreshPayment(
			order.payment
		)
		val lastPayment = order.lastPayment
		val lastPaymentInfo =
			if (lastPayment != null) paymentsInteractor.refreshPayment(lastPayment)
			else null
		if (info != null) {
			preparingOrder.payment = info
			preparingOrder.lastPayment = lastPaymentInfo
		} else {
			resetPaymentToDefault()
		}
	}

	/**
	 * Recalculate on empty price result
	 */
	private fun onMarkerEvent(event: MarkerBase) {
		// An EmptyMarker from the price flow requests the price again without forcing it.
		if (event == EmptyMarker) {
			recalculate(false)
		}
	}

	/**
	 * Loaded spasibo bonus percent
	 */
	private fun onBonusPercentLoaded(percent: Float) {
		// Only dynamic bonuses of the one bonus method checked here take the new percentage,
		// published as PAYMENT.
		val bonuses = order.bonuses
		if (bonuses != null
			&& bonuses.type == PaymentMethod.SBER_SPASIBO
			&& bonuses is DynamicBonusesInfo
		) {
			applyBonuses(bonuses.copy(percentOfAmount = percent),
				false
			)
		}
	}

	/**
	 * Set movers rent time
	 */
	private fun setRentTime(minutes: Int, doNotNotify: Boolean) {
		if (preparingOrder.truckOptions.rentTimeMinutes != minutes) {
			preparingOrder.truckOptions = preparingOrder.truckOptions
				.copy(rentTimeMinutes = minutes)
			if (!doNotNotify) {
				notifyChanges(OrderField.TRUCK_OPTIONS)
			}
		}
	}

	/**
	 * Set last payment info
	 */
	private fun setPaymentInfo(payment: PaymentInfo?, doNotNotify: Boolean) {
		if (preparingOrder.lastPayment != payment) {
			preparingOrder.lastPayment = payment
			if (!doNotNotify) {
				notifyChanges(OrderField.PAYMENT)
			}
		}
	}

	/**
	 * Set new calculation result
	 */
	private fun setCalculation(calculation: OriginalCalculation?, doNotNotify: Boolean) {
		// Returns early when updateCalculation reports false, so only an accepted result is
		// announced as PRICE_VARIANT.
		if (orderCalculation().updateCalculation(calculation).not()) return
		if (!doNotNotify) {
			notifyChanges(OrderField.PRICE_VARIANT)
		}
	}

	/**
	 * Set new promo
	 */
	private fun setPromo(promo: OrderPromo?, doNotNotify: Boolean) {
		if (preparingOrder.promo != promo) {
			preparingOrder.promo = promo
			if (!doNotNotify) {
				notifyChanges(OrderField.PROMO)
			}
		}
	}

	/**
	 * Set new tariff
	 */
	private fun applyTariff(
		tariff: BaseOrderTariff,
		doNotNotify: Boolean,
		ignoreValidation: Boolean
	) {
		// Unless ignoreValidation is set, a tariff unknown to tariffsInteractor, or known under
		// another city, is refused and nothing changes.
		if (preparingOrder.tariff != tariff) {
			if (!ignoreValidation) {
				val exist = tariffsInteractor.findTariff(
					tariff.id,
				)
				if(exist == null || exist.cityId != tariff.cityId) {
					return
				}
			}
			// The old values are kept to detect a service change and to move the reference option
			// below.
			val oldService = preparingOrder.tariff.service
			val oldTariff = preparingOrder.tariff
			preparingOrder.tariff = tariff
			logger.log("SolbeDorInteractor", "setTariff $tariff")
			if (!doNotNotify) {
				val fields = ArrayList<OrderField>()
				fields.add(OrderField.TARIFF)
				if (oldService != tariff.service) {
					fields.add(OrderField.TARIFF_GROUP)
				}
				notifyChanges(*fields.toTypedArray())
			}
			// A reference tariff contributes its optionId to the options: the old tariff's id is
			// removed and the new one's added. These writes and the fastest tariff reset below
			// publish even when doNotNotify is true.
			val newOptions = order.options.optionsIds.toMutableSet()
			//Remove old option id
			val removed = oldTariff is ReferenceOrderTariff
					&& newOptions.remove(oldTariff.optionId)
			//Try to add new option id
			val added = tariff is ReferenceOrderTariff
					&& newOptions.add(tariff.optionId)
			//Update order options if need
			if (removed || added) {
				applyOptionIds(newOptions, false)
			}
			//Update active fastest tariffs
			if (!tariffsInteractor.isFastestTariff(oldTariff.id)
				&& tariffsInteractor.isFastestTariff(tariff.id)
			) {
				// Switching from a non-fastest tariff to a fastest one restores the default
				// fastest tariff ids.
				setFastestTariffIds(tariffsInteractor.defaultFastestTariffIds())
			}
		}
	}

	/**
	 * Set order tariff from entity
	 */
	private fun setTariffFromEntity(
		tariff: TariffEntity,
		optionId: Int?,
		doNotNotify: Boolean,
		ignoreValidation: Boolean
	) {
		// A reference entity becomes a ReferenceOrderTariff only when optionId is given; otherwise
		// an OrderTariff is built from id, service, city and category.
		if (tariff is ReferenceTariffEntity && optionId != null) {
			applyTariff(ReferenceOrderTariff(
				tariff.id,
				tariff.baseId,
				tariff.service,
				tariff.baseService,
				tariff.cityId,
				tariff.category,
				optionId
			), doNotNotify, ignoreValidation)
		} else {
			applyTariff(
				tariff = OrderTariff(
					tariff.id,
					tariff.service,
					tariff.cityId,
					tariff.category
				),
				doNotNotify = doNotNotify,
				ignoreValidation = ignoreValidation
			)
		}
	}

	/**
	 * Apply suggested options
	 */
	private fun applyDefaultOptions() {
		// Suggested option ids are added to the current ones; when none are suggested the options
		// stay unchanged.
		val options = optionsInteractor.getOptionIds()
		if (options.isNotEmpty()) {
			setOptions(order.options.optionsIds + options)
		}
	}

	/**
	 * Set drop off addresses
	 */
	private fun applyDropOffAddresses(
		addresses: List<AddressEntity>,
		doNotNotify: Boolean
	) {
		// The comparison uses the incoming addresses, and each stored one may then be moved out of
		// a restricted zone.
		if (preparingOrder.dropOffAddresses != addresses) {
			preparingOrder.dropOffAddresses = addresses.map { validateRestrictedZone(false, it) }
			if (!doNotNotify) {
				notifyChanges(OrderField.DROP_OFF_ADDRESSES)
			}
		}
	}

	/**
	 * Sync order date with ETA
	 */
	private fun syncOrderDateWithEta() {
		val coordinates = preparingOrder.pickUpAddress?.location
		if (coordinates != null) {
			// A newer request cancels the older one, so only the latest pick-up and tariff decide
			// the ETA.
			mEtaCalculation?.cancel()
			mEtaCalculation = mScope.launch {
				// The ETA for the current price info and pick-up coordinates is stored, and ETA is
				// published before the cancellation check.
				mTimeOffsetMinutes = etaInteractor.getEtaSync(
					getPriceInfo(),
					coordinates
				).minutes
				notifyChanges(OrderField.ETA)
				if (!this.isActive) return@launch
				val date = preparingOrder.date
				val current = date
				if (current is NearOrderTime) {
					//If ETA is more than the selected offset then reset order date
					if (mTimeOffsetMinutes > current.addMinutes) {
						// When the ETA exceeds the chosen extra minutes, a fresh near time
						// replaces the date; otherwise only its tariffEta is updated. Example:
						// addMinutes 10 with ETA 12 gives a new near time with 0 extra minutes and
						// ETA 12; ETA 5 copies the date with tariffEta 5. Scheduled dates are left
						// as they are.
						applyOrderDate(makeNearOrderTime(), false)
					} else {
						applyOrderDate(
							current.copy(
								tariffEta = mTimeOffsetMinutes
							), false
						)
					}
				}
			}
		}
	}

	/**
	 * Remove delivery data from all addresses
	 */
	private fun resetAddressDeliveryData(doNotNotify: Boolean) {
		// Called silently when the tariff group moves to a non-delivery tariff, and from clear.
		order.pickUpAddress = order.pickUpAddress?.copy(deliveryData = null)
		order.dropOffAddresses = order.dropOffAddresses.map { it.copy(deliveryData = null) }
		if (!doNotNotify) {
			notifyChanges(OrderField.ADDRESS_DELIVERY_DATA)
		}
	}

	/**
	 * Remove not available options
	 * @return [Boolean] is options updated
	 */
	private fun removeUnavailableOptions(): Boolean {
		// Returns true only when at least one option was filtered out; the smaller set is stored
		// without a notice, so the caller publishes OPTIONS.
		if (preparingOrder.options.optionsIds.isNotEmpty()) {
			val suitableOptions = preparingOrder.options.optionsIds
				.filter { isOptionAvailable(it) }.toSet()
			if (suitableOptions.size != preparingOrder.options.optionsIds.size) {
				applyOptionIds(suitableOptions, true)
				return true
			}
		}
		return false
	}

	/**
	 * Reset outdated order date
	 */
	private fun resetOutdatedOrderDate() {
		// Run by the periodic job: a scheduled date that has fallen behind now plus ETA becomes a
		// near order time and DATE_TIME is published.
		val date = order.date
		if (date is ScheduledOrderDate
			&& !isDateValid(date)
		) {
			logger.log("SolbeDorInteractor", "reset order date")
			applyOrderDate(makeNearOrderTime(), false)
		}
	}

	/**
	 * Check option availability for current tariff
	 * @param optionId
	 * @return is option available
	 */
	private fun isOptionAvailable(optionId: Int): Boolean {
		//Check if option enabled
		if (!optionsAvailabilityHelper
				.isAvailable(
					optionId,
					preparingOrder.tariff.cityId
				)
		) {
			// An option not available in the tariff city is rejected before any tariff check.
			return false
		}
		// For a non-fastest tariff the option must pass isTariffBlocked for that tariff. For a
		// fastest tariff it must pass isAvailableInCity when no fastest tariffs are selected, or
		// isTariffSetBlocked for the whole selected set.
		if (!tariffsInteractor.isFastestTariff(
				preparingOrder.tariff.id
			)
		) {
			//Check if option enabled in selected tariff
			if (!optionsAvailabilityHelper
					.isTariffBlocked(
						optionId,
						preparingOrder.tariff.cityId,
						preparingOrder.tariff.id
					)
			) {
				return false
			}
		} else {
			val mutualOptions = order.selectedOptionIds
			if (mutualOptions == null || mutualOptions.isEmpty()) {
				if (!optionsAvailabilityHelper
						.isAvailableInCity(
							preparingOrder.tariff.cityId,
							optionId
						)
				) {
					return false
				}
			} else {
				//Check option for all selected fastest tariffs
				if (!optionsAvailabilityHelper
						.isTariffSetBlocked(
							optionId,
							preparingOrder.tariff.cityId,
							mutualOptions
						)
				) {
					return false
				}
			}
		}
		return true
	}

	/**
	 * Set order execution date, an outdated scheduled date is replaced by the near order time
	 */
	private fun applyOrderDate(date0: OrderDate, doNotNotify: Boolean) {
		// Example: a scheduled date thirty seconds beyond now plus ETA is swapped for a near order
		// time, so no caller can store an outdated scheduled date.
		val date =
			if (date0 is ScheduledOrderDate && !isDateValid(date0)) {
				makeNearOrderTime()
			} else {
				date0
			}
		if (preparingOrder.date != date) {
			logger.log("SolbeDorInteractor", "setOrderDate $date")
			preparingOrder.date = date
			if (!doNotNotify) {
				notifyChanges(OrderField.DATE_TIME)
			}
		}
	}

	/**
	 * Set passenger information
	 */
	private fun applyPassenger(passenger: PassengerData?, doNotNotify: Boolean) {
		if (preparingOrder.passengerData != passenger) {
			preparingOrder.passengerData = passenger
			if (!doNotNotify) {
				notifyChanges(OrderField.PASSENGER)
			}
		}
	}

	/**
	 * Set payment information
	 */
	private fun applyPayment(payment: PaymentInfo, doNotNotify: Boolean) {
		// A changed payment is also handed to paymentsInteractor.setDefaultPayment, even when the
		// notice is suppressed.
		if (preparingOrder.payment != payment) {
			preparingOrder.payment = payment
			logger.log("SolbeDorInteractor", "setPayment ${preparingOrder.payment}")
			//Save payment
			paymentsInteractor.setDefaultPayment(payment)
			if (!doNotNotify) {
				notifyChanges(OrderField.PAYMENT)
			}
		}
	}

	/**
	 * Set new bonuses
	 */
	private fun applyBonuses(bonuses: BonusesInfo?, doNotNotify: Boolean) {
		if (preparingOrder.bonuses != bonuses) {
			preparingOrder.bonuses = bonuses
			if (!doNotNotify) {
				notifyChanges(OrderField.PAYMENT)
			}
		}
	}

	/**
	 * Set order comment
	 */
	private fun applyComment(comment: String?) {
		// A comment change always publishes COMMENT; there is no silent variant.
		if (preparingOrder.comment != comment) {
			preparingOrder.comment = comment
			notifyChanges(OrderField.COMMENT)
		}
	}

	/**
	 * Set countable options
	 */
	private fun setCountableOptions(options: Set<CountableOrderOption>, doNotNotify: Boolean) {
		if (preparingOrder.options.countableOptions != options) {
			preparingOrder.options = preparingOrder.options
				.copy(countableOptions = options)
			if (!doNotNotify) {
				notifyChanges(OrderField.OPTIONS)
			}
		}
	}

	/**
	 * Set active fastest tariffs
	 */
	private fun setFastestTariffIds(ids: Set<Int>) {
		// Writes, publishes FASTEST_TARIFF_IDS and saves the ids even when the set is unchanged.
		order.selectedOptionIds = ids
		notifyChanges(OrderField.FASTEST_TARIFF_IDS)
		tariffsInteractor.saveFastestTariffIds(ids)
	}

	/**
	 * Set movers options
	 */
	private fun applyTruckOptions(
		count: Int,
		type: ServiceMode,
		doNotNotify: Boolean
	) {
		if (preparingOrder.truckOptions.moversCount != count
			|| preparingOrder.truckOptions.moversType != type
		) {
			var updatedCount = count

			// ServiceMode.NO forces the count to 0, and any other mode lifts negatives to 0.
			// Example: (-2, DRIVER_HELP) stores 0 and (3, NO) stores 0.
			if (type != ServiceMode.NO) {
				updatedCount = max(0, updatedCount)
			} else {
				updatedCount = 0
			}

			preparingOrder.truckOptions = preparingOrder.truckOptions
				.copy(moversType = type, moversCount = updatedCount)
			if (!doNotNotify) {
				notifyChanges(OrderField.TRUCK_OPTIONS)
			}
		}
	}

	/**
	 * Set new options list
	 */
	private fun applyOptionIds(
		optionIds: Set<Int>,
		doNotNotify: Boolean
	) {
		if (preparingOrder.options.optionsIds != optionIds) {
			logger.log(
				"SolbeDorInteractor",
				"setOptions ${RunLengthCodec.encode(optionIds, true)}"
			)
			preparingOrder.options = preparingOrder.options.copy(optionsIds = optionIds)
			if (!doNotNotify) {
				notifyChanges(OrderField.OPTIONS)
			}
		}
	}

	/**
	 * Set order pick up address
	 */
	private fun applyPickUpAddress(address: AddressEntity?, skipRestrictionCheck: Boolean, doNotNotify: Boolean) {
		if (preparingOrder.pickUpAddress != address) {
			val checked = if (address != null) {
				if (!skipRestrictionCheck) {
					validateRestrictedZone(true, address)
				} else {
					address
				}
			} else {
				null
			}
			// The new pick-up address inherits the delivery data of the address it replaces.
			preparingOrder.pickUpAddress = checked?.let {
				it.copy(
					deliveryData = preparingOrder.pickUpAddress?.deliveryData
				)
			}
			if (!doNotNotify) {
				notifyChanges(OrderField.PICK_UP_ADDRESS)
			}
			// regionsInteractor learns the new location even when doNotNotify is true; clearing
			// the pick-up address does not call it.
			if (checked != null) {
				regionsInteractor.onPickUpLocationChanged(checked.location)
			}
		}
	}

	override fun createOrderFromHistoryOrder(order: TGFOrder, reverseAddresses: Boolean) {
		// Null addresses are dropped and, if requested, the order is reversed before the list is
		// split into pick-up and drop-offs; the history order's options replace the draft's.
		val addresses = if (reverseAddresses) {
			order.addresses.filterNotNull().reversed()
		} else {
			order.addresses.filterNotNull()
		}
		return createOrderFromArguments(
			addresses = addresses,
			tariffId = order.tariffId,
			optionIds = order.options.optionsIds,
		)
	}

	override fun selectTariff(tariff: TariffEntity) {
		setTariffFromEntity(tariff, null, false, false)
	}

	override fun observeOrderReset(): Flow<Unit> {
		return mCreated
	}

	/**
	 * True when AddressUtils.hasDropOffs reports false for the drop-off list; recalculate reads it
	 * when deciding pickUpOnly.
	 */
	override fun isOrderReady(): Boolean {
		return !AddressUtils.hasDropOffs(order.dropOffAddresses)
	}

	override fun addAddress(address: AddressEntity) {
		applyPickUpAddress(address, false, false)
	}

	override fun applyBonuses(bonuses: BonusesInfo) {
		applyBonuses(bonuses, false)
	}

	override fun createOrderFromArguments(
		addresses: List<AddressEntity>,
		tariffId: Int?,
		optionIds: Set<Int>,
		truckOptions: TruckOrderOptions?,
		payment: PaymentInfo?,
		date: OrderDate?,
		passenger: PassengerData?
	) {
		// All writes below are silent, and the fields gathered here go out in one notifyChanges.
		// PICK_UP_ADDRESS, DROP_OFF_ADDRESSES and DATE_TIME are listed even when unchanged.
		val changesSet = HashSet<OrderField>()
		//Set addresses
		applyPickUpAddress(addresses.firstOrNull(), false, true)
		changesSet.add(OrderField.PICK_UP_ADDRESS)
		// Example: addresses [A, B, C] give pick-up A and drop-offs [B, C]; [A] gives no
		// drop-offs; an empty list clears the pick-up.
		applyDropOffAddresses(
			if (addresses.size > 1) addresses.subList(1, addresses.size) else listOf(),
			true
		)
		changesSet.add(OrderField.DROP_OFF_ADDRESSES)
		//Set tariff
		if (tariffId != null) {
			val tariff = tariffsInteractor.findTariff(tariffId)
			if (tariff != null) {
				// An unknown tariffId leaves the draft tariff as it is and adds no TARIFF.
				setTariffFromEntity(tariff, null, true, false)
				changesSet.add(OrderField.TARIFF)
			}
		}
		//Set options
		if (order.options.optionsIds != optionIds) {
			applyOptionIds(optionIds, true)
			changesSet.add(OrderField.OPTIONS)
		}
		//Set movers options
		if (truckOptions != null) {
			if (order.truckOptions != truckOptions) {
				order.truckOptions = truckOptions
				// Truck options are reported as TRUCK_OPTIONS.
				changesSet.add(OrderField.TRUCK_OPTIONS)
			}
		}
		//Set execution date
		applyOrderDate(date ?: makeNearOrderTime(), true)
		// A null date becomes a near order time with no extra minutes.
		changesSet.add(OrderField.DATE_TIME)
		//Set payment info
		if (payment != null) {
			applyPayment(payment, true)
			setPaymentInfo(null, true)
			changesSet.add(OrderField.PAYMENT)
		}
		//Set passenger information
		if (passenger != null) {
			applyPassenger(passenger, true)
			changesSet.add(OrderField.PASSENGER)
		}
		//Notify changes
		notifyChanges(changesSet)
		// mCreated is emitted from a launched coroutine, separately from the debounced change set.
		mScope.launch {
			mCreated.emit(Unit)
		}
	}

	fun clearComment() {
		applyComment(null)
	}

	override fun setEntranceForAddress(dropOffAddressIndex: Int, entrance: String) {
		val entrance0 = entrance ?: ""
		val address = order.dropOffAddresses
			.getOrNull(dropOffAddressIndex)
		// The entrance is written into the existing address details in place; an index outside the
		// drop-off list is ignored.
		if (address != null
			&& address.details.enter != entrance0
		) {
			address.details.enter = entrance0
			notifyChanges(OrderField.ENTRANCE)
		}
	}

	/**
	 * Restores the rent time configured for the tariff's city and parent tariff, with a
	 * TRUCK_OPTIONS notice when it changes.
	 */
	fun resetRentTime() {
		setRentTime(
			truckSettingsInteractor.findTariffOrDefault(
				preparingOrder.tariff.cityId,
				preparingOrder.tariff.parentId
			).defaultMinutes,
			false
		)
	}

	/**
	 * The public call forces the price request; internal triggers use recalculate(false).
	 */
	override fun recalculate() {
		recalculate(true)
	}

	fun isPickUpOnlyAvailable(): Boolean {
		// True only with a pick-up location, no drop-offs, and the rules allowing the parent
		// tariff at that point.
		val pickUp = order.pickUpAddress?.location
		return pickUp != null
				&& order.dropOffAddresses.isEmpty()
				&& rules.isTariffAvailable(
			pickUp, order.tariff.parentId
		)
	}

	/**
	 * The new near time carries the latest ETA as well as the requested extra minutes.
	 */
	override fun makeNearOrderTime(addMinutes: Int): NearOrderTime {
		return NearOrderTime(
			timezoneProvider.cityTimeZone(),
			addMinutes,
			mTimeOffsetMinutes
		)
	}

	override fun clearBonuses() {
		applyBonuses(null, false)
	}

	override fun makeScheduledOrderDate(date: Calendar): ScheduledOrderDate {
		return ScheduledOrderDate(date)
	}

	fun currentCalculation(): PriceResult? {
		return orderCalculation().currentCalculation
	}

	override fun observeRestrictedZoneState(): Flow<RestrictedZoneState> {
		return mRestrictedZoneEvents
	}

	override fun setOptions(optionsIds: Set<Int>) {
		applyOptionIds(optionsIds, false)
	}

	/**
	 * Compares the rent time with 31 minutes; orderChanged passes the result to
	 * moversValidator.maxCount.
	 */
	fun isSpecialRentTime(): Boolean {
		return preparingOrder.truckOptions.rentTimeMinutes == 31
	}

	/**
	 * Saving and restoring both go through OrderStateStore with the shared draft.
	 */
	override fun saveState(out: Bundle) {
		OrderStateStore.saveOrderState(order, out)
	}

	/**
	 * Only the passenger is cleared, with a PASSENGER notice.
	 */
	override fun dismiss() {
		applyPassenger(null, false)
	}

	override fun isNearOrder(): Boolean {
		return tariffsInteractor.isFastestTariff(order.tariff.id)
	}

	override fun setPaymentInfo(payment: PaymentInfo) {
		applyPayment(payment, false)
	}

	override fun setDeliveryData(deliveryData: AddressEntity.AddressDeliveryData) {
		if (order.pickUpAddress?.deliveryData != deliveryData) {
			order.pickUpAddress = order.pickUpAddress?.copy(
				deliveryData = deliveryData
			)
			notifyChanges(OrderField.ADDRESS_DELIVERY_DATA)
		}
	}

	override fun setOrderDate(date: OrderDate) {
		mForceCalculation = true
		// A near time whose tariffEta is below the current ETA is raised to it. Example: tariffEta
		// 3 with ETA 8 stores tariffEta 8. The next recalculate is forced in every case.
		if (date is NearOrderTime && date.tariffEta < mTimeOffsetMinutes) {
			applyOrderDate(date.copy(tariffEta = mTimeOffsetMinutes), false)
			return
		}
		applyOrderDate(date, false)
	}

	override fun setAddressDeliveryData(
		addressIndex: Int,
		deliveryData: AddressEntity.AddressDeliveryData
	) {
		// Only the address at addressIndex is copied with the new data; an index out of range or
		// unchanged data publishes nothing.
		if (addressIndex in order.dropOffAddresses.indices) {
			var changed = false
			order.dropOffAddresses = order.dropOffAddresses.mapIndexed { index, address ->
				if (index == addressIndex && address.deliveryData != deliveryData) {
					changed = true
					address.copy(deliveryData = deliveryData)
				} else {
					address
				}
			}
			if (changed) {
				notifyChanges(OrderField.ADDRESS_DELIVERY_DATA)
			}
		}
	}

	override fun setAddress(address: AddressEntity) {
		// An empty address clears the drop-offs; otherwise it replaces the last drop-off or
		// becomes the only one. Example: [B, C] with D gives [B, D].
		val newDropOff = if (address.isEmptyAddress) {
			listOf()
		} else {
			val addresses = preparingOrder.dropOffAddresses.toMutableList()
			if (preparingOrder.dropOffAddresses.isNotEmpty()) {
				addresses[addresses.lastIndex] = address
			} else {
				addresses.add(address)
			}
			addresses
		}
		setAddresses(newDropOff)
	}

	override fun observeOrderState(): Flow<PreparingOrderWithChanges> {
		return mChanges
	}

	/**
	 * Clears the price result and publishes PRICE_VARIANT when updateCalculation accepts the null.
	 */
	override fun confirmOrder() {
		setCalculation(null, false)
	}

	/**
	 * Resets route, date, options, extras and calculation silently, then publishes every
	 * OrderField at once. The pick-up address (apart from its delivery data), the tariff and the
	 * current payment stay.
	 */
	override fun clear() {
		logger.log("SolbeDorInteractor", "clear")
		applyDropOffAddresses(listOf(), true)
		setPaymentInfo(null, true)
		applyOrderDate(makeNearOrderTime(), true)
		applyBonuses(null, true)
		//Options
		preparingOrder.seatCount = 0
		applyOptionIds(emptySet(), true)
		preparingOrder.truckOptions = TruckOrderOptions.getDefault()
		//Extra fields
		preparingOrder.timerSeconds = 0
		preparingOrder.comment = null
		preparingOrder.promoCode = null
		preparingOrder.routeLabel = null
		preparingOrder.bonusCount = 0
		applyPassenger(null, true)
		resetAddressDeliveryData(true)
		//Calculation data
		setCalculation(null, true)
		//Notify changes
		notifyChanges(OrderField.values().toSet())
		// After the notice, stored analytics data is cleared, the running calculation cancelled
		// and the calculation interactor cleared, and a price is requested for the cleared draft.
		analyticsPrefs.clear()
		//Cancel calculation
		mCalculationJob?.cancel()
		calculationInteractor.clear()
		mScope.launch {
			mReset.emit(Unit)
		}
		recalculate(false)
	}

	override fun setOrderOptions(options: OrderOptions) {
		// Both writes are silent; one OPTIONS notice covers them and goes out even when neither
		// changed.
		applyOptionIds(options.optionsIds, true)
		setCountableOptions(options.countableOptions, true)
		notifyChanges(OrderField.OPTIONS)
	}

	override fun setOptionCount(count: Int, type: ServiceMode) {
		applyTruckOptions(count, type, false)
	}

	override fun selectTariffById(tariffId: Int) {
		// An id already selected is ignored; otherwise it joins the selection, kept sorted.
		// Example: {3, 7} with 5 gives {3, 5, 7}; no selection gives {5}.
		val selected = order.selectedOptionIds
		if (selected != null && tariffId in selected) {
			return
		}
		setFastestTariffIds(
			order.selectedOptionIds?.plus(tariffId)?.toSortedSet() ?: setOf(tariffId)
		)
	}

	override fun setComment(comment: String) {
		applyComment(comment)
	}

	fun resetPaymentToDefault() {
		// Goes through the public setPaymentInfo, so the default payment is also saved and PAYMENT
		// published when it differs.
		val payment = PaymentsInteractor.defaultPayment()
		logger.log("SolbeDorInteractor", "resetPaymentToDefault $payment")
		setPaymentInfo(payment)
	}

	override fun setEntrance(entrance: String) {
		val entr: String = entrance ?: ""
		val pickUpAddress = order.pickUpAddress
		if (pickUpAddress?.details?.enter != entr) {
			order.pickUpAddress?.details?.enter = entr
			notifyChanges(OrderField.ENTRANCE)
		}
	}

	override fun getService(): TGFService {
		return preparingOrder.tariff.service
	}

	override fun getSelectedAddressIndex(): Int {
		return preparingOrder.tariff.cityId
	}

	override fun setPassenger(passenger: PassengerData) {
		applyPassenger(passenger, false)
	}

	override fun getPriceInfo(): CalcEtaArguments {
		// ETA is shown only for a fastest parent tariff; then the selected fastest ids are sent,
		// or all available ones when none are selected.
		val showEta = tariffsInteractor.isFastestTariff(preparingOrder.tariff.parentId)
		val regionId = RegionsInteractor.cityId
		val tariffId = preparingOrder.tariff.parentId
		val fastestTariffIds = if (showEta) {
			order.selectedOptionIds ?: tariffsInteractor.availableFastestTariffIds().toSet()
		} else emptySet()
		val args = CalcEtaArguments(
			regionId,
			tariffId,
			showEta,
			fastestTariffIds,
			preparingOrder.options.optionsIds,
			preparingOrder.payment.paymentType == PaymentType.CARD_IN_CAR,
			preparingOrder.truckOptions.moversType == ServiceMode.DRIVER_HELP,
			preparingOrder.truckOptions.moversCount
		)
		return args
	}

	override fun setRentTimeMinutes(rentTimeMinutes: Int) {
		setRentTime(rentTimeMinutes, false)
	}

	override fun setAddresses(addresses: List<AddressEntity>) {
		applyDropOffAddresses(addresses, false)
	}

	override fun restoreState(savedInstanceState: Bundle) {
		OrderStateStore.restoreOrderState(order, savedInstanceState)
	}

	fun etaMinutes(): Int {
		return mTimeOffsetMinutes
	}

	override fun setPartner(partnerUid: String, oid: String) {
		//No actions
	}

	override fun setTariffId(tariffId: Int) {
		// Removes tariffId from the selected fastest ids and publishes the rest. Example: {3, 5,
		// 7} without 5 gives {3, 7}; an id not selected changes nothing.
		val mutualOptions = order.selectedOptionIds
		if (mutualOptions != null && tariffId in mutualOptions) {
			order.selectedOptionIds
				?.minus(tariffId)
				?.toSortedSet()
				?.let { ids -> setFastestTariffIds(ids) }
		}
	}

	fun clearDropOffAddresses() {
		setAddresses(listOf())
	}

	override fun resetOrderOptions() {
		// Movers reset to ServiceMode.NO with count 0 and a TRUCK_OPTIONS notice.
		applyTruckOptions(0, ServiceMode.NO, false)
	}

	override fun observeLoaderState(): Flow<OrderChange> {
		return mMoversChanges
	}

	override fun getSelectedTariffId(): Int {
		return preparingOrder.tariff.id
	}

	/**
	 * Resumes the price calculation that onStop stopped, as the app's return to the foreground does.
	 */
	override fun onStart() {
		recalculate(false)
	}

	override fun onStop() {
		calculationInteractor.stop()
	}

	override fun cancelLoading() {
		calculationInteractor.stop()
	}

	/**
	 * The draft shows no loader of its own; the screens hide theirs.
	 */
	override fun hideLoading() {
	}

	/**
	 * Request the order price for the current route, tariff and payment
	 */
	private fun recalculate(force: Boolean) {
		// Nothing is priced while the region is unavailable; without a pick-up address the current
		// calculation is cleared instead.
		if (RegionsInteractor.status == Availability.UNAVAILABLE) {
			return
		}
		val pickUpAddress = preparingOrder.pickUpAddress
		if (pickUpAddress == null) {
			calculationInteractor.clear()
			return
		}
		val dropOffAddresses = preparingOrder.dropOffAddresses
		// pickUpOnly holds when drop-offs exist and isOrderReady is true, or when
		// isPickUpOnlyAvailable allows it. With no drop-offs and no pick-up-only case the
		// calculation is cleared.
		val pickUpOnly = (dropOffAddresses.isNotEmpty() && isOrderReady()) || isPickUpOnlyAvailable()
		if (dropOffAddresses.isEmpty() && !pickUpOnly) {
			calculationInteractor.clear()
			return
		}
		val addresses = ArrayList<LatLng>()
		addresses.add(pickUpAddress.location)
		// A pick-up-only route repeats the pick-up point. Example: pick-up P gives [P, P];
		// drop-offs [B, C] give [P, B, C].
		if (pickUpOnly) {
			addresses.add(pickUpAddress.location)
		} else {
			addresses.addAll(dropOffAddresses.map { it.location })
		}

		val executionTime = preparingOrder.date.getDate()
		// Immediate pricing applies only to a near order time that reports isImmediate.
		val nearOrder = preparingOrder.date is NearOrderTime &&
				(preparingOrder.date as? NearOrderTime)?.isImmediate() == true
		// A fastest tariff takes the minimum price over the selected ids, otherwise the price for
		// the parent tariff and rent time is used. PaymentSplitter then divides the order between
		// a first payment and a second payment with its price and bonuses.
		val tariffCalculation = if (isNearOrder()) {
			//If fastest tariff selected
			val fastest = order.selectedOptionIds
			orderCalculation().findMinPrice(fastest ?: emptySet())
		} else {
			//If base tariff selected
			orderCalculation().findPrice(preparingOrder.tariff.parentId, preparingOrder.truckOptions.rentTimeMinutes)
		}
		val paymentSplitting = PaymentSplitter.split(preparingOrder, tariffCalculation)
		val paymentInfo = paymentSplitting.firstPayment
		val selectedPaymentInfo = paymentSplitting.secondPayment
		val bonusesAmount = paymentSplitting.secondPaymentPrice
		val bonuses = paymentSplitting.bonuses

		if (paymentInfo.paymentType == PaymentType.UNKNOWN) {
			//Don't calculate price until payment selected
			return
		}

		val tariff = order.tariff
		val optionIds = preparingOrder.options.optionsIds
		// Taxi and truck services get their own request types; the truck request adds rent time,
		// movers and seat count. Any other calculation type throws IllegalArgumentException.
		val priceRequest: PriceRequest = if (isTaxiOrder()) {
			TaxiPriceRequest(
				addresses,
				tariff.cityId,
				tariff.service,
				paymentInfo,
				selectedPaymentInfo,
				bonusesAmount,
				bonuses,
				order.businessCard,
				pickUpOnly,
				executionTime,
				nearOrder,
				optionIds,
				preparingOrder.promo?.getNumber(),
				0
			)
		} else {
			if (!isTruckOrder()) {
				throw IllegalArgumentException("Can't define calculation type")
			}
			val truckOptions = preparingOrder.truckOptions
			TruckPriceRequest(
				addresses,
				tariff.cityId,
				tariff.service,
				paymentInfo,
				selectedPaymentInfo,
				bonusesAmount,
				bonuses,
				order.businessCard,
				pickUpOnly,
				executionTime,
				nearOrder,
				optionIds,
				preparingOrder.promo?.getNumber(),
				0,
				truckOptions.rentTimeMinutes,
				emptySet(),
				truckOptions.moversCount,
				truckOptions.moversType,
				preparingOrder.seatCount
			)
		}
		// The force flag from setOrderDate is consumed here, so it affects one request only.
		val calculation = calculationInteractor.calculate(priceRequest, force || mForceCalculation)
		mForceCalculation = false
		// The previous collector is cancelled so that only the latest calculation's marker events
		// reach onMarkerEvent.
		mCalculationJob?.cancel()
		mCalculationJob = calculation
			.onEach(::onMarkerEvent)
			.launchIn(mScope)
	}


	private fun validateRestrictedZone(address: AddressEntity, zone: RestrictedZoneEntity, isPickup: Boolean) {
		mScope.launch {
			if (isPickup) {
				mRestrictedZoneEvents.emit(RestrictedZoneState.ZoneEntry(zone))
			} else {
				mRestrictedZoneEvents.emit(RestrictedZoneState.ZoneExit(zone))
			}
			val result = reverseGeocoderInteractor.reverseGeocode(address.location)
			// Адрес с теми же координатами заменяется найденным по координатам адресом
			if (isPickup) {
				if (result.address.location == getOrder().pickUpAddress?.location) {
					applyPickUpAddress(result.address, true, false)
				}
			} else {
				setAddresses(getOrder().addresses.map { if (result.address.location == it.location) result.address else it })
			}
		}
	}
}
