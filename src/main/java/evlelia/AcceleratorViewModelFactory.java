/*
 * Dagger factory for AcceleratorViewModel. create keeps eleven Provider holders, and get resolves
 * each of them on every call. get forwards the results to newInstance, which invokes the view
 * model constructor with the same arguments in the same order. No argument is checked, so a null
 * from any holder reaches the constructor as it is. newInstance also serves callers that already
 * hold all eleven dependencies.
 */
package evlelia;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.core.resources.ResourceProvider;

import app.driver2.EtaToOrderCalculator;

import com.zennomex.presentation.main.mainfragment.accelerator.viewmodel.AcceleratorViewModel;

import app.city.settings.CityPricingCalculator;

import app.di.AppNotificationSource;

import app.order.domain.OrderRepository;

import app.order.interactor.OrderAccelerationInteractor;

import app.notification2.AppNotificationFactory;

import app.core.price.PriceFormatter;

import text.format.ApiErrorMessages;

import app.driver.eta.DriverInteractor;

import app.city.settings.CurrencyResolver;

/**
 * Creates a new AcceleratorViewModel on each get(); this factory holds only the eleven Provider holders
 * and keeps no built instance.
 */
public final class AcceleratorViewModelFactory implements Factory<AcceleratorViewModel> {
    /**
     * Fields are sorted alphabetically, unlike the constructor order that create, newInstance and
     * get share. Adding a dependency means updating that order in all four signatures and in the
     * get call.
     */
    private final Provider<ApiErrorMessages> apiErrorMessages;
    /**
     * appNotificationController holds an AppNotificationSource provider, so the name does not
     * follow the type.
     */
    private final Provider<AppNotificationSource> appNotificationController;
    private final Provider<AppNotificationFactory> appNotificationFactory;
    private final Provider<CityPricingCalculator> cityPricingCalculator;
    private final Provider<CurrencyResolver> currencyResolver;
    private final Provider<DriverInteractor> driverInteractor;
    private final Provider<EtaToOrderCalculator> etaToOrderCalculator;
    private final Provider<OrderAccelerationInteractor> orderAccelerationInteractor;
    private final Provider<OrderRepository> orderRepository;
    private final Provider<PriceFormatter> priceFormatter;
    private final Provider<ResourceProvider> resourceProvider;

    /**
     * The constructor is private, so create is the only way to get a factory. Each parameter is
     * stored in the field of the same name.
     */
    private AcceleratorViewModelFactory(Provider<OrderRepository> orderRepository, Provider<OrderAccelerationInteractor> orderAccelerationInteractor, Provider<CityPricingCalculator> cityPricingCalculator, Provider<ResourceProvider> resourceProvider, Provider<AppNotificationSource> appNotificationController, Provider<AppNotificationFactory> appNotificationFactory, Provider<PriceFormatter> priceFormatter, Provider<ApiErrorMessages> apiErrorMessages, Provider<DriverInteractor> driverInteractor, Provider<EtaToOrderCalculator> etaToOrderCalculator, Provider<CurrencyResolver> currencyResolver) {
        this.orderRepository = orderRepository;
        this.orderAccelerationInteractor = orderAccelerationInteractor;
        this.cityPricingCalculator = cityPricingCalculator;
        this.resourceProvider = resourceProvider;
        this.appNotificationController = appNotificationController;
        this.appNotificationFactory = appNotificationFactory;
        this.priceFormatter = priceFormatter;
        this.apiErrorMessages = apiErrorMessages;
        this.driverInteractor = driverInteractor;
        this.etaToOrderCalculator = etaToOrderCalculator;
        this.currencyResolver = currencyResolver;
    }

    /**
     * Builds a factory without touching any holder; the holders are read later, only in get.
     */
    public static AcceleratorViewModelFactory create(Provider<OrderRepository> orderRepository, Provider<OrderAccelerationInteractor> orderAccelerationInteractor, Provider<CityPricingCalculator> cityPricingCalculator, Provider<ResourceProvider> resourceProvider, Provider<AppNotificationSource> appNotificationController, Provider<AppNotificationFactory> appNotificationFactory, Provider<PriceFormatter> priceFormatter, Provider<ApiErrorMessages> apiErrorMessages, Provider<DriverInteractor> driverInteractor, Provider<EtaToOrderCalculator> etaToOrderCalculator, Provider<CurrencyResolver> currencyResolver) {
        return new AcceleratorViewModelFactory(orderRepository, orderAccelerationInteractor, cityPricingCalculator, resourceProvider, appNotificationController, appNotificationFactory, priceFormatter, apiErrorMessages, driverInteractor, etaToOrderCalculator, currencyResolver);
    }

    /**
     * A plain constructor call with no caching or validation. Its argument list must stay in line
     * with AcceleratorViewModel's constructor.
     */
    public static AcceleratorViewModel newInstance(OrderRepository orderRepository, OrderAccelerationInteractor orderAccelerationInteractor, CityPricingCalculator cityPricingCalculator, ResourceProvider resourceProvider, AppNotificationSource appNotificationController, AppNotificationFactory appNotificationFactory, PriceFormatter priceFormatter, ApiErrorMessages apiErrorMessages, DriverInteractor driverInteractor, EtaToOrderCalculator etaToOrderCalculator, CurrencyResolver currencyResolver) {
        return new AcceleratorViewModel(orderRepository, orderAccelerationInteractor, cityPricingCalculator, resourceProvider, appNotificationController, appNotificationFactory, priceFormatter, apiErrorMessages, driverInteractor, etaToOrderCalculator, currencyResolver);
    }

    @Override
    public AcceleratorViewModel get() {
        // The eleven holders are read left to right in constructor order, each once per call. Two
        // get calls therefore yield two view models, which may or may not share dependencies
        // depending on how each holder is bound. All eleven parameter types differ, so swapping
        // two arguments would not compile.
        return newInstance(this.orderRepository.get(), this.orderAccelerationInteractor.get(), this.cityPricingCalculator.get(), this.resourceProvider.get(), this.appNotificationController.get(), this.appNotificationFactory.get(), this.priceFormatter.get(), this.apiErrorMessages.get(), this.driverInteractor.get(), this.etaToOrderCalculator.get(), this.currencyResolver.get());
    }
}
