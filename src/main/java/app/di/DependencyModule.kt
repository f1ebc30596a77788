/*
 * Each function builds one concrete adapter around the inputs passed to it and returns it typed as
 * a feature-facing interface. The functions hold no state and never call one another. A caller
 * wires them by passing one function's result into another, for example the AddressFormatter from
 * provideResourceFormatter into provideAddressFormatterAdapter. Every call runs a constructor, so
 * it returns a fresh object rather than a shared one.
 */
package app.di

import android.content.Context
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.city.settings.CurrencyResolver
import app.common.AppInfoProvider
import app.common.AppTariffInfoProvider
import app.common.AuthPrefsSource
import app.common.CityDataAdapter
import app.common.CityServiceSource
import app.common.CitySettingsAdapter
import app.common.CrossCitySettingsAdapter
import app.common.DefaultDecorationFilter
import app.common.DeliveryAddressFormatter
import app.common.DisabledFeature
import app.common.OrderSourceAdapter
import app.common.PaymentTypeSource
import app.common.StreetAddressFormatter
import app.common.TariffCategoryRules
import app.common.TariffDataSource
import app.common.TaxiServiceDefaults
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.core.resources.StoreNameProvider
import app.decoration.DecorationFilter
import app.helpers.ApiErrorMessageProvider
import app.order.mapping.Enableable
import app.order.mapping.OrderDetailsProvider
import app.order.mapping.TariffOrderParams
import app.order.preparing.PreparingOrderPresenter
import app.payment.util.PaymentOptions
import app.prefs5.UserSettings
import app.service.di.DeviceIdProvider
import app.settings3.ServiceSource
import app.settings3.ExtendedServiceSource
import tariffs2.TariffsInteractor
import app.tariff2.CityServiceProvider
import app.tariff2.CityTariffSource
import app.pricing2.PriceFormatter as CurrencyPriceFormatter
import cityservice.CityServiceProvider as CrossCitySettingsSource
import interaction.Checkable2
import app.address2.AddressFormatter
import addressresources.AddressesResourceUtils
import app.options.interactor.OptionsInteractor
import place.PlaceInfo
import regions.RegionsInteractor
import tariff.rules.TariffRules
import text.format.ApiErrorMessages
import tgf.client.api.ClientDataProvider

/**
 * Provides the app-side implementations of interfaces used by the features.
 */
class DependencyModule {

    /**
     * Wraps the resource provider in StreetAddressFormatter. The result is the AddressFormatter
     * that provideAddressFormatterAdapter expects as its second argument.
     */
    fun provideResourceFormatter(
        resourceUtils: ResourceProvider
    ): AddressFormatter = StreetAddressFormatter(resourceUtils)

    fun provideCitySettingsAdapter(
        citySettingsInteractor: CitySettingsInteractor
    ): PlaceInfo = CityDataAdapter(citySettingsInteractor)

    fun providePreparingOrderAdapter(
        preparingOrderInteractor: PreparingOrderPresenter
    ): ClientDataProvider = OrderSourceAdapter(preparingOrderInteractor)

    /**
     * Needs a PriceFormatter of the app.core.price type, which is the type providePriceFormat
     * returns.
     */
    fun provideTariffFormatter(
        context: Context,
        priceFormat: PriceFormatter,
        tariffsInteractor: TariffsInteractor
    ): ApiErrorMessages = ApiErrorMessageProvider(context, priceFormat, tariffsInteractor)

    /**
     * Takes no inputs, so each call returns an independent DefaultDecorationFilter with nothing
     * shared between instances.
     */
    fun provideDecorationFilter(): DecorationFilter = DefaultDecorationFilter()

    fun provideAddressFormatterAdapter(
        resourceUtils: ResourceProvider,
        addressFormatter: AddressFormatter
    ): AddressesResourceUtils = DeliveryAddressFormatter(resourceUtils, addressFormatter)

    fun provideAuthPrefsAdapter(
        authPrefs: UserSettings
    ): Checkable2 = AuthPrefsSource(authPrefs)

    /**
     * The fully qualified tariffs2.TariffsInteractor here is the same type as the imported
     * TariffsInteractor used by the other functions.
     */
    fun provideOptionsAdapter(
        tariffsInteractor: tariffs2.TariffsInteractor,
        citySettingsInteractor: CitySettingsInteractor,
        optionsInteractor: OptionsInteractor
    ): CityTariffSource = TariffDataSource(tariffsInteractor, citySettingsInteractor,
        optionsInteractor)

    /**
     * Always answers with a DisabledFeature, whatever the caller.
     */
    fun provideEnableable(): Enableable = DisabledFeature()

    /**
     * The CityServiceProvider returned here comes from app.tariff2.
     * provideCrossCitySettingsAdapter returns a different type, cityservice.CityServiceProvider,
     * imported under the alias CrossCitySettingsSource.
     */
    fun provideRegionsAdapter(
        citySettingsInteractor: CitySettingsInteractor,
        regionsInteractor: RegionsInteractor
    ): CityServiceProvider = CityServiceSource(citySettingsInteractor,
        regionsInteractor)

    fun providePaymentOptions(
        citySettingsInteractor: CitySettingsInteractor
    ): PaymentOptions = PaymentTypeSource(citySettingsInteractor)

    /**
     * Parameterless, like provideDecorationFilter; each call yields a new TaxiServiceDefaults.
     */
    fun provideTariffOrderParams(): TariffOrderParams = TaxiServiceDefaults()

    /**
     * CurrencyPriceFormatter is the import alias for app.pricing2.PriceFormatter. The object is
     * built from that class but returned as app.core.price.PriceFormatter.
     */
    fun providePriceFormat(
        currencyHelper: CurrencyResolver,
        resourceUtils: ResourceProvider
    ): PriceFormatter = CurrencyPriceFormatter(currencyHelper, resourceUtils)

    /**
     * Both interactors go to CrossCitySettingsAdapter in this order, city settings first.
     */
    fun provideCrossCitySettingsAdapter(
        citySettingsInteractor: CitySettingsInteractor,
        crossCitySettingsInteractor: CrossCitySettingsInteractor
    ): CrossCitySettingsSource = CrossCitySettingsAdapter(
        citySettingsInteractor,
        crossCitySettingsInteractor
    )

    /**
     * Arguments reach AppInfoProvider positionally: sessionHashHolder, deviceUUID, authPrefs, then
     * resourceUtils. The order must track that constructor.
     */
    fun provideSessionAdapter(
        sessionHashHolder: DeviceIdProvider,
        deviceUUID: StoreNameProvider,
        authPrefs: UserSettings,
        resourceUtils: ResourceProvider
    ): ServiceSource =
        AppInfoProvider(sessionHashHolder, deviceUUID, authPrefs, resourceUtils)

    /**
     * Takes the same four inputs as provideSessionAdapter, with tariffsInteractor placed first in
     * the constructor call.
     */
    fun provideTariffSessionAdapter(
        tariffsInteractor: TariffsInteractor,
        sessionHashHolder: DeviceIdProvider,
        deviceUUID: StoreNameProvider,
        authPrefs: UserSettings,
        resourceUtils: ResourceProvider
    ): ExtendedServiceSource = AppTariffInfoProvider(
        tariffsInteractor, sessionHashHolder, deviceUUID, authPrefs, resourceUtils
    )

    fun provideResourceAdapter(
        resourceUtils: ResourceProvider
    ): TariffRules = TariffCategoryRules(resourceUtils)

    /**
     * This returns CitySettingsAdapter, while the similarly named provideCitySettingsAdapter
     * returns CityDataAdapter. Both wrap only the CitySettingsInteractor they are given.
     */
    fun provideOrderDetailsProvider(
        citySettingsInteractor: CitySettingsInteractor
    ): OrderDetailsProvider = CitySettingsAdapter(citySettingsInteractor)

}
