/*
 * Builds three history-order helpers through plain constructor calls, and each call returns a new
 * object. The map helper combines TariffsInteractor with MarkerIcons, the mapper takes six
 * formatting and lookup dependencies, and the snapshot holder needs none.
 */
package app.injection4

import app.marker.MarkerIcons
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.feature.toggle.FeatureToggleStore
import app.history.HistoryOrderMapper
import app.service.di.DateRangeFormatter
import app.snapshot.SnapshotHolder
import tariffs2.TariffsInteractor
import citytime.TimeZoneResolver
import app.address2.AddressFormatter
import app.order.map.OrderMapRenderer as HistoryOrderMapHelper

abstract class TariffModule {

    companion object {

        /**
         * Returns app.order.map.OrderMapRenderer, imported under the alias HistoryOrderMapHelper,
         * and passes both parameters through in the order given.
         */
        fun provideTariffsCalculator(
            tariffsInteractor: TariffsInteractor,
            routeResourceUtils: MarkerIcons
        ): HistoryOrderMapHelper {
            return HistoryOrderMapHelper(
                tariffsInteractor,
                routeResourceUtils
            )
        }

        fun provideOrderFormatter(
            resourceUtils: ResourceProvider,
            orderDateFormatter: DateRangeFormatter,
            priceFormat: PriceFormatter,
            timezoneProvider: TimeZoneResolver,
            addressFormatter: AddressFormatter,
            featureToggle: FeatureToggleStore
        ): HistoryOrderMapper {
            // Arguments are positional and follow the order of HistoryOrderMapper's constructor,
            // so a change to that constructor must be matched here.
            return HistoryOrderMapper(
                resourceUtils,
                orderDateFormatter,
                priceFormat,
                timezoneProvider,
                addressFormatter,
                featureToggle
            )
        }

        /**
         * Takes no arguments, so two direct calls give two separate holders with no shared state.
         */
        fun provideOrderHelper(): SnapshotHolder {
            return SnapshotHolder()
        }
    }
}
