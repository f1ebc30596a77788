/*
 * Companion providers that build tariff-related map rendering and history-order mapping from
 * injected collaborators. Several imports are aliased, so parameter types such as
 * OrderDateFormatter and FeatureToggles refer to DateRangeFormatter and FeatureToggleStore.
 */
package factory

import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.core.price.PriceFormatter
import app.history.HistoryOrderMapper
import app.service.di.DateRangeFormatter as OrderDateFormatter
import app.address2.AddressFormatter
import app.core.resources.ResourceProvider
import app.feature.toggle.FeatureToggleStore as FeatureToggles
import app.marker.MarkerIcons
import app.order.map.OrderMapRenderer
import app.snapshot.SnapshotHolder
import tariffs2.TariffsInteractor
abstract class TariffModule {

    companion object {
        fun provideTariffsHelper(
            tariffsInteractor: TariffsInteractor,
            routeResourceUtils: MarkerIcons
        ): OrderMapRenderer {
            return OrderMapRenderer(tariffsInteractor, routeResourceUtils)
        }

        fun provideOrderDetailsFormatter(
            resourceUtils: ResourceProvider,
            orderDateFormatter: OrderDateFormatter,
            priceFormat: PriceFormatter,
            timezoneProvider: CityTimeZoneProvider,
            addressFormatter: AddressFormatter,
            featureToggle: FeatureToggles
        ): HistoryOrderMapper {
            // Named arguments bind each value to its constructor parameter by name, so reordering
            // HistoryOrderMapper's parameters cannot silently swap values of the same type.
            return HistoryOrderMapper(
                resourceUtils = resourceUtils,
                orderDateFormatter = orderDateFormatter,
                priceFormat = priceFormat,
                timezoneProvider = timezoneProvider,
                addressFormatter = addressFormatter,
                featureToggle = featureToggle
            )
        }

        /**
         * Creates a new SnapshotHolder on each call; nothing here caches it.
         */
        fun provideFeatureHelper(): SnapshotHolder = SnapshotHolder()
    }
}
