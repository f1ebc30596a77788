/*
 * Dagger-style factory that builds an AddressPickerPresenterImpl from eleven dependencies. The
 * factory keeps one Provider per constructor argument. get() resolves every provider at call time
 * and hands the values to the static provide method, which calls the presenter constructor.
 * Because provide uses new, each get() yields a distinct presenter. Whether the dependencies
 * themselves are shared depends on the providers passed to create.
 */
package addresspicker;

import address.picker.SearchAddressView;

import app.addresspicker4.AddressPickerEvents;
import app.analytics.AppEventTracker;
import app.configuration.RestrictedZonesInteractor;
import app.core.resources.ResourceProvider;
import app.core.resources.SchedulerProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.navigation.GlobalResultRouter;
import app.order.preparing.PreparingOrderPresenter;

import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.presentation.search.addresspicker.presenter.AddressPickerPresenterImpl;

import errorlog.ErrorLogger;

import tgf.feature.inappnotification.AppNotificationController;

public final class AddressPickerPresenterFactory implements Factory<AddressPickerPresenterImpl> {
    /**
     * Providers are stored unresolved, and nothing is fetched until get(), so creating the factory
     * never triggers construction of any dependency.
     */
    private final Provider<SearchAddressView> addressRepositoryProvider;

    private final Provider<AddressPickerEvents> geoProvider;

    private final Provider<PreparingOrderPresenter> profileProvider;

    private final Provider<GlobalResultRouter> locationProvider;

    private final Provider<SchedulerProvider> preferencesProvider;

    private final Provider<ResourceProvider> resourceUtilsProvider;

    private final Provider<ErrorLogger> mapperProvider;

    private final Provider<AppEventTracker> analyticsProvider;

    private final Provider<RestrictedZonesInteractor> searchProvider;

    private final Provider<AppNotificationController> controllerProvider;

    private final Provider<AppNotificationFactory> notificationFactoryProvider;

    /**
     * Private, so instances come only through create; the parameters are stored in the same
     * positional order that get() later passes them on.
     */
    private AddressPickerPresenterFactory(Provider<SearchAddressView> addressRepositoryProvider, Provider<AddressPickerEvents> geoProvider, Provider<PreparingOrderPresenter> profileProvider, Provider<GlobalResultRouter> locationProvider, Provider<SchedulerProvider> preferencesProvider, Provider<ResourceProvider> resourceUtilsProvider, Provider<ErrorLogger> mapperProvider, Provider<AppEventTracker> analyticsProvider, Provider<RestrictedZonesInteractor> searchProvider, Provider<AppNotificationController> controllerProvider, Provider<AppNotificationFactory> notificationFactoryProvider) {
        this.addressRepositoryProvider = addressRepositoryProvider;
        this.geoProvider = geoProvider;
        this.profileProvider = profileProvider;
        this.locationProvider = locationProvider;
        this.preferencesProvider = preferencesProvider;
        this.resourceUtilsProvider = resourceUtilsProvider;
        this.mapperProvider = mapperProvider;
        this.analyticsProvider = analyticsProvider;
        this.searchProvider = searchProvider;
        this.controllerProvider = controllerProvider;
        this.notificationFactoryProvider = notificationFactoryProvider;
    }

    /**
     * Static entry point for component code. It performs no null checks, so a null provider shows
     * up only as a NullPointerException when get() calls it.
     */
    public static AddressPickerPresenterFactory create(Provider<SearchAddressView> addressRepositoryProvider, Provider<AddressPickerEvents> geoProvider, Provider<PreparingOrderPresenter> profileProvider, Provider<GlobalResultRouter> locationProvider, Provider<SchedulerProvider> preferencesProvider, Provider<ResourceProvider> resourceUtilsProvider, Provider<ErrorLogger> mapperProvider, Provider<AppEventTracker> analyticsProvider, Provider<RestrictedZonesInteractor> searchProvider, Provider<AppNotificationController> controllerProvider, Provider<AppNotificationFactory> notificationFactoryProvider) {
        return new AddressPickerPresenterFactory(addressRepositoryProvider, geoProvider, profileProvider, locationProvider, preferencesProvider, resourceUtilsProvider, mapperProvider, analyticsProvider, searchProvider, controllerProvider, notificationFactoryProvider);
    }

    /**
     * Usable without a factory instance when the caller already holds resolved values. Arguments
     * go to the constructor purely by position, so the parameter order here must match the
     * AddressPickerPresenterImpl constructor exactly.
     */
    public static AddressPickerPresenterImpl provide(SearchAddressView addressRepository, AddressPickerEvents geo, PreparingOrderPresenter profile, GlobalResultRouter location, SchedulerProvider preferences, ResourceProvider resourceUtils, ErrorLogger mapper, AppEventTracker analytics, RestrictedZonesInteractor search, AppNotificationController controller, AppNotificationFactory notificationFactory) {
        return new AddressPickerPresenterImpl(addressRepository, geo, profile, location, preferences, resourceUtils, mapper, analytics, search, controller, notificationFactory);
    }

    @Override
    public AddressPickerPresenterImpl get() {
        // Calls each provider's get() from left to right in constructor order, so a provider that
        // throws stops construction before later providers are asked.
        return provide(addressRepositoryProvider.get(), geoProvider.get(), profileProvider.get(), locationProvider.get(), preferencesProvider.get(), resourceUtilsProvider.get(), mapperProvider.get(), analyticsProvider.get(), searchProvider.get(), controllerProvider.get(), notificationFactoryProvider.get());
    }
}
