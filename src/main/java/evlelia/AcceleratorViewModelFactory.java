package evlelia;

import c00.d_2;
import c00.i_2;

import app.core.resources.ResourceProvider;

import app.driver.eta.EtaToOrderCalculator;

import com.zennomex.presentation.main.mainfragment.accelerator.viewmodel.AcceleratorViewModel;

import app.city.settings.CityPricingCalculator;

import tgf.feature.inappnotification.AppNotificationController;

import app.order.domain.OrderRepository;

import app.order.interactor.OrderAccelerationInteractor;

import app.inappnotification.factory.AppNotificationFactory;

import app.core.price.PriceFormatter;

import text.format.ApiErrorMessages;

import app.driver.eta.DriverInteractor;

import app.city.settings.CurrencyResolver;

/**
 * Creates a new AcceleratorViewModel on each get(); this factory holds only the eleven i_2 holders
 * and keeps no built instance.
 */
public final class AcceleratorViewModelFactory implements d_2<AcceleratorViewModel> {
    private final i_2<ApiErrorMessages> apiErrorMessages;
    private final i_2<AppNotificationController> appNotificationController;
    private final i_2<AppNotificationFactory> appNotificationFactory;
    private final i_2<CityPricingCalculator> cityPricingCalculator;
    private final i_2<CurrencyResolver> currencyResolver;
    private final i_2<DriverInteractor> driverInteractor;
    private final i_2<EtaToOrderCalculator> etaToOrderCalculator;
    private final i_2<OrderAccelerationInteractor> orderAccelerationInteractor;
    private final i_2<OrderRepository> orderRepository;
    private final i_2<PriceFormatter> priceFormatter;
    private final i_2<ResourceProvider> resourceProvider;

    /**
     * Parameter order here, in create() and in newInstance() follows the view model constructor,
     * not the field order. All eleven types differ, so a reordering that does not match the
     * constructor fails to compile.
     */
    private AcceleratorViewModelFactory(i_2<OrderRepository> orderRepository, i_2<OrderAccelerationInteractor> orderAccelerationInteractor, i_2<CityPricingCalculator> cityPricingCalculator, i_2<ResourceProvider> resourceProvider, i_2<AppNotificationController> appNotificationController, i_2<AppNotificationFactory> appNotificationFactory, i_2<PriceFormatter> priceFormatter, i_2<ApiErrorMessages> apiErrorMessages, i_2<DriverInteractor> driverInteractor, i_2<EtaToOrderCalculator> etaToOrderCalculator, i_2<CurrencyResolver> currencyResolver) {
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

    public static AcceleratorViewModelFactory create(i_2<OrderRepository> orderRepository, i_2<OrderAccelerationInteractor> orderAccelerationInteractor, i_2<CityPricingCalculator> cityPricingCalculator, i_2<ResourceProvider> resourceProvider, i_2<AppNotificationController> appNotificationController, i_2<AppNotificationFactory> appNotificationFactory, i_2<PriceFormatter> priceFormatter, i_2<ApiErrorMessages> apiErrorMessages, i_2<DriverInteractor> driverInteractor, i_2<EtaToOrderCalculator> etaToOrderCalculator, i_2<CurrencyResolver> currencyResolver) {
        return new AcceleratorViewModelFactory(orderRepository, orderAccelerationInteractor, cityPricingCalculator, resourceProvider, appNotificationController, appNotificationFactory, priceFormatter, apiErrorMessages, driverInteractor, etaToOrderCalculator, currencyResolver);
    }

    /**
     * Direct construction path without holders, for when every dependency is already at hand; it
     * passes them straight through in the same order.
     */
    public static AcceleratorViewModel newInstance(OrderRepository orderRepository, OrderAccelerationInteractor orderAccelerationInteractor, CityPricingCalculator cityPricingCalculator, ResourceProvider resourceProvider, AppNotificationController appNotificationController, AppNotificationFactory appNotificationFactory, PriceFormatter priceFormatter, ApiErrorMessages apiErrorMessages, DriverInteractor driverInteractor, EtaToOrderCalculator etaToOrderCalculator, CurrencyResolver currencyResolver) {
        return new AcceleratorViewModel(orderRepository, orderAccelerationInteractor, cityPricingCalculator, resourceProvider, appNotificationController, appNotificationFactory, priceFormatter, apiErrorMessages, driverInteractor, etaToOrderCalculator, currencyResolver);
    }

    @Override
    public AcceleratorViewModel get() {
        // Java evaluates these arguments left to right, so holders resolve in constructor order.
        // If any get() throws, the later ones are never called and no view model is created.
        return newInstance(this.orderRepository.get(), this.orderAccelerationInteractor.get(), this.cityPricingCalculator.get(), this.resourceProvider.get(), this.appNotificationController.get(), this.appNotificationFactory.get(), this.priceFormatter.get(), this.apiErrorMessages.get(), this.driverInteractor.get(), this.etaToOrderCalculator.get(), this.currencyResolver.get());
    }
}
