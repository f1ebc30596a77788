/*
 * Dagger factory that builds OrderAddressesPresenterImpl from nine dependency providers. get
 * resolves each provider in field order and passes the results to newInstance, which forwards them
 * unchanged to the presenter's constructor. create is the only way to build the factory itself.
 */
package gallaren;

import app.address.picker2.AddressPickerBridge;
import app.analytics.AnalyticsEvents;
import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;
import app.di.settings.FavoriteAddressesInteractor;
import app.factory.detail.SmartAddressInteractor;
import app.main2.MainScreenStateController;
import app.map.camera.CameraMoveController;
import app.order.preparing.PreparingOrderInteractor;

import com.zennomex.presentation.main.mainfragment.orderaddresses.presenter.OrderAddressesPresenterImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Stateless apart from the nine providers fixed at construction; each get call produces a new
 * presenter.
 */
public final class OrderAddressesPresenterFactory implements Factory<OrderAddressesPresenterImpl> {
    /**
     * Field names do not follow the supplied types; for example, addressesProvider supplies the
     * MainScreenStateController. Only position links a field to its constructor argument.
     */
    private final Provider<MainScreenStateController> addressesProvider;
    private final Provider<PreparingOrderInteractor> geoProvider;
    private final Provider<FavoriteAddressesInteractor> locationProvider;
    private final Provider<AddressPickerBridge> pricingProvider;
    private final Provider<SmartAddressInteractor> paymentProvider;
    /**
     * mapProvider supplies the ResourceProvider, the sixth argument, while the field called
     * resourceProvider below supplies the SchedulerProvider, the eighth.
     */
    private final Provider<ResourceProvider> mapProvider;
    private final Provider<CameraMoveController> routeProvider;
    private final Provider<SchedulerProvider> resourceProvider;
    private final Provider<AnalyticsEvents> networkProvider;

    /**
     * Private, and it stores the providers without calling them.
     */
    private OrderAddressesPresenterFactory(Provider<MainScreenStateController> addressesProvider, Provider<PreparingOrderInteractor> geoProvider, Provider<FavoriteAddressesInteractor> locationProvider, Provider<AddressPickerBridge> pricingProvider, Provider<SmartAddressInteractor> paymentProvider, Provider<ResourceProvider> mapProvider, Provider<CameraMoveController> routeProvider, Provider<SchedulerProvider> resourceProvider, Provider<AnalyticsEvents> networkProvider) {
        this.addressesProvider = addressesProvider;
        this.geoProvider = geoProvider;
        this.locationProvider = locationProvider;
        this.pricingProvider = pricingProvider;
        this.paymentProvider = paymentProvider;
        this.mapProvider = mapProvider;
        this.routeProvider = routeProvider;
        this.resourceProvider = resourceProvider;
        this.networkProvider = networkProvider;
    }

    /**
     * Static entry point; the returned factory resolves nothing until get is called.
     */
    public static OrderAddressesPresenterFactory create(Provider<MainScreenStateController> addressesProvider, Provider<PreparingOrderInteractor> geoProvider, Provider<FavoriteAddressesInteractor> locationProvider, Provider<AddressPickerBridge> pricingProvider, Provider<SmartAddressInteractor> paymentProvider, Provider<ResourceProvider> mapProvider, Provider<CameraMoveController> routeProvider, Provider<SchedulerProvider> resourceProvider, Provider<AnalyticsEvents> networkProvider) {
        return new OrderAddressesPresenterFactory(addressesProvider, geoProvider, locationProvider, pricingProvider, paymentProvider, mapProvider, routeProvider, resourceProvider, networkProvider);
    }

    /**
     * Works without a factory when the dependencies are already resolved, and passes its arguments
     * to the constructor in the order received.
     */
    public static OrderAddressesPresenterImpl newInstance(MainScreenStateController mainScreenStateController, PreparingOrderInteractor preparingOrderInteractor, FavoriteAddressesInteractor favoriteAddressesInteractor, AddressPickerBridge addressPickerBridge, SmartAddressInteractor smartAddressInteractor, ResourceProvider resourceProvider, CameraMoveController cameraMoveController, SchedulerProvider schedulerProvider, AnalyticsEvents analyticsEvents) {
        return new OrderAddressesPresenterImpl(mainScreenStateController, preparingOrderInteractor, favoriteAddressesInteractor, addressPickerBridge, smartAddressInteractor, resourceProvider, cameraMoveController, schedulerProvider, analyticsEvents);
    }

    @Override
    public OrderAddressesPresenterImpl get() {
        // Each provider is called once per get, first to last, and an exception from any of them
        // ends the call before the presenter is built.
        return newInstance(this.addressesProvider.get(), this.geoProvider.get(), this.locationProvider.get(), this.pricingProvider.get(), this.paymentProvider.get(), this.mapProvider.get(), this.routeProvider.get(), this.resourceProvider.get(), this.networkProvider.get());
    }
}
