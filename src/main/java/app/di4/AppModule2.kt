/*
 * Builds each adapter, formatter or repository implementation the app uses and returns it as its
 * interface type, with every collaborator passed in as a parameter. The module keeps no state of
 * its own, and each method calls a constructor, so every call yields a new instance and any
 * sharing depends on the caller keeping the result. Some methods depend on the output of others:
 * tariffFormatter takes a PriceFormatter that priceFormat can build, and addressDisplay takes an
 * AddressFormatter that addressFormatter can build. When wiring by hand, build those two first.
 */
package app.di4

import android.content.Context
import app.address2.AddressFormatter
import app.address2.AppInfoRepository
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.auth.AuthRepository
import app.cityfilter.PrioritySource
import app.core3.DeviceUuid
import app.core3.ResourceProvider
import app.currency.CurrencyProvider
import app.device.PriceFormatter
import app.errortext.ErrorTextProvider
import app.localization.LocalizedTextProvider
import app.notification.NotificationHandler
import app.options.interactor.OptionsInteractor
import app.optionsstate.ServiceStateProvider
import app.optionsstate.SettingsRepository
import app.optionsstate.SourceSelector
import app.order.helpers.ApiErrorMessageFormatter
import app.order.history.DeviceInfoProvider
import app.order.preparing.PreparingOrderInteractor
import app.priceformat.PriceFormatterImpl
import app.pricing.currency.CurrencyCache
import regions.RegionsInteractor
import app.selection.SelectionValidator
import app.serviceselection.ServiceSelectionHandler
import app.services.PaymentFilterProvider
import app.services.ServicesProvider
import app.session.SessionRepository
import app.session.SessionTariffRepository
import tariffs2.TariffsInteractor
import app.prefs5.UserSettings as VerificationPrefs

/**
 * Binds the app's interfaces to their implementations.
 */
class AppModule2 {

    /**
     * The auth implementation gets only the preferences object, which is app.prefs5.UserSettings
     * imported under the alias VerificationPrefs.
     */
    fun authRepository(authPrefs: VerificationPrefs): AuthRepository = app.adapter.AuthRepositoryImpl(
        authPrefs = authPrefs
    )

    /**
     * Returns an ApiErrorMessageFormatter typed as ErrorTextProvider, so callers see only the
     * ErrorTextProvider interface.
     */
    fun tariffFormatter(
        context: Context,
        priceFormat: PriceFormatter,
        tariffsInteractor: TariffsInteractor
    ): ErrorTextProvider = ApiErrorMessageFormatter(
        context = context,
        priceFormat = priceFormat,
        tariffsInteractor = tariffsInteractor
    )

    /**
     * Parameter names differ from constructor names here: tariffsInteractor is passed as
     * tariffInteractor and citySettingsInteractor as cityInteractor.
     */
    fun orderOptions(
        tariffsInteractor: TariffsInteractor,
        citySettingsInteractor: CitySettingsInteractor,
        optionsInteractor: OptionsInteractor
    ): ServicesProvider = app.adapter.OrderOptionsImpl(
        tariffInteractor = tariffsInteractor,
        cityInteractor = citySettingsInteractor,
        optionsInteractor = optionsInteractor
    )

    /**
     * Needs no dependencies, so each call simply constructs a fresh DefaultOptionsStateImpl.
     */
    fun defaultOptionsState(): ServiceStateProvider = app.adapter.DefaultOptionsStateImpl()

    /**
     * The city and regions interactors are handed over under the constructor names cityInteractor
     * and regionsInteractor.
     */
    fun regionSelector(
        citySettingsInteractor: CitySettingsInteractor,
        regionsInteractor: RegionsInteractor
    ): PaymentFilterProvider = app.adapter.RegionSelectorImpl(
        cityInteractor = citySettingsInteractor,
        regionsInteractor = regionsInteractor
    )

    fun cityFilter(
        citySettingsInteractor: CitySettingsInteractor
    ): PrioritySource = app.adapter.CityFilterImpl(citySettingsInteractor = citySettingsInteractor)

    fun cityOptions(
        cityInteractor: CitySettingsInteractor
    ): SelectionValidator = app.adapter.CityStateProvider(
        cityInteractor = cityInteractor
    )

    /**
     * Takes no parameters and returns a new app.adapter.NewYearDecorationChecker typed as
     * ServiceSelectionHandler.
     */
    fun defaultPlaceholder(): ServiceSelectionHandler = app.adapter.NewYearDecorationChecker()

    fun addressFormatter(
        resourceUtils: ResourceProvider
    ): AddressFormatter = app.adapter.StreetAddressFormatter(
        resourceUtils = resourceUtils
    )

    /**
     * The DeviceUuid argument is passed to the constructor parameter deviceInfoProvider, while the
     * DeviceInfoProvider argument goes to sessionHashHolder; keep this mapping if the signature
     * changes.
     */
    fun sessionRepository(
        sessionHashHolder: DeviceInfoProvider,
        deviceUUID: DeviceUuid,
        authPrefs: VerificationPrefs,
        resourceUtils: ResourceProvider
    ): SessionRepository = app.adapter.AppInfoProvider(
        sessionHashHolder = sessionHashHolder,
        deviceInfoProvider = deviceUUID,
        authPrefs = authPrefs,
        resourceUtils = resourceUtils
    )

    /**
     * Takes the same four collaborators as sessionRepository plus a TariffsInteractor, but here
     * deviceUUID keeps its own name when passed on.
     */
    fun sessionTariffRepository(
        tariffsInteractor: TariffsInteractor,
        sessionHashHolder: DeviceInfoProvider,
        deviceUUID: DeviceUuid,
        authPrefs: VerificationPrefs,
        resourceUtils: ResourceProvider
    ): SessionTariffRepository = app.adapter.SessionTariffRepositoryImpl(
        tariffsInteractor = tariffsInteractor,
        sessionHashHolder = sessionHashHolder,
        deviceUUID = deviceUUID,
        authPrefs = authPrefs,
        resourceUtils = resourceUtils
    )

    fun localizedTextProvider(
        resourceUtils: ResourceProvider
    ): LocalizedTextProvider = app.adapter.LocalizedTextProviderImpl(
        resourceProvider = resourceUtils
    )

    /**
     * Combines the per-city and cross-city settings interactors into a ServiceResolver typed as
     * CurrencyProvider.
     */
    fun crossCitySelector(
        citySettingsInteractor: CitySettingsInteractor,
        crossCitySettingsInteractor: CrossCitySettingsInteractor
    ): CurrencyProvider = app.adapter.ServiceResolver(
        cityInteractor = citySettingsInteractor,
        settingsInteractor = crossCitySettingsInteractor
    )

    fun citySelector(
        citySettingsInteractor: CitySettingsInteractor
    ): SettingsRepository = app.adapter.CityInfoProvider(
        interactor = citySettingsInteractor
    )

    /**
     * Requires an already built AddressFormatter, so call addressFormatter or supply another
     * implementation before this one.
     */
    fun addressDisplay(
        resourceUtils: ResourceProvider,
        addressFormatter: AddressFormatter
    ): AppInfoRepository = app.adapter.AddressDisplayFormatter(
        resourceUtils = resourceUtils,
        addressFormatter = addressFormatter
    )

    fun preparingOrderHandler(
        preparingOrderInteractor: PreparingOrderInteractor
    ): NotificationHandler = app.adapter.AddressSourcesProvider(
        interactor = preparingOrderInteractor
    )

    /**
     * Parameterless, like defaultOptionsState and defaultPlaceholder.
     */
    fun emptyOptions(): SourceSelector = app.adapter.EmptyOptionsImpl()

    /**
     * CurrencyCache is passed on as currencyCache and ResourceProvider as resource;
     * tariffFormatter can use the result as its priceFormat argument.
     */
    fun priceFormat(
        currencyHelper: CurrencyCache,
        resourceUtils: ResourceProvider
    ): PriceFormatter = PriceFormatterImpl(
        currencyCache = currencyHelper,
        resource = resourceUtils
    )
}
