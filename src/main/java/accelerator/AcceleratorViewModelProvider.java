/*
 * Builds AcceleratorViewModel instances for the dependency graph by holding one Provider per
 * constructor argument and resolving all eleven each time get() runs. create() only stores the
 * providers; get() pulls a value from every provider and hands them to newInstance(), which calls
 * the view model constructor directly. The field names do not describe what they hold
 * (analyticsProvider supplies an OrderService, geoProvider a ResourceProvider, networkProvider a
 * PriceFormatter), so the declared generic type is the reliable guide when editing.
 */
package accelerator;

import app.device.PriceFormatter;
import app.di.AppNotificationSource;
import app.core3.ResourceProvider;
import app.driver2.DriverInteractor;
import app.driver2.EtaToOrderCalculator;
import app.informationscreen.di.OrderService;
import app.notification2.AppNotificationFactory;
import app.order.interactor.AccelerationInteractor;
import app.pricing.currency.CurrencyCache;
import app.pricing.currency.PriceCalculator;
import com.zennomex.presentation.main.mainfragment.accelerator.viewmodel.AcceleratorViewModel;
import dagger.internal.Factory;
import dagger.internal.Provider;
import numberformat.ApiErrorMessages;

public final class AcceleratorViewModelProvider implements Factory<AcceleratorViewModel> {
   private final Provider<OrderService> analyticsProvider;
   private final Provider<DriverInteractor> driverInteractorProvider;
   private final Provider<ApiErrorMessages> configProvider;
   private final Provider<PriceCalculator> dependencyProvider;
   private final Provider<EtaToOrderCalculator> eventsProvider;
   private final Provider<ResourceProvider> geoProvider;
   private final Provider<PriceFormatter> networkProvider;
   private final Provider<AccelerationInteractor> resourceProvider;
   private final Provider<AppNotificationSource> settingsProvider;
   private final Provider<AppNotificationFactory> notificationFactoryProvider;
   private final Provider<CurrencyCache> currencyCacheProvider;

   /**
    * Parameters arrive in the view model's constructor order, not the field declaration order;
    * each is stored by name, so reordering the field list above changes nothing.
    */
   private AcceleratorViewModelProvider(Provider<OrderService> analyticsProvider, Provider<AccelerationInteractor> resourceProvider, Provider<PriceCalculator> dependencyProvider, Provider<ResourceProvider> geoProvider, Provider<AppNotificationSource> settingsProvider, Provider<AppNotificationFactory> notificationFactoryProvider, Provider<PriceFormatter> networkProvider, Provider<ApiErrorMessages> configProvider, Provider<DriverInteractor> driverInteractorProvider, Provider<EtaToOrderCalculator> eventsProvider, Provider<CurrencyCache> currencyCacheProvider) {
      this.analyticsProvider = analyticsProvider;
      this.resourceProvider = resourceProvider;
      this.dependencyProvider = dependencyProvider;
      this.geoProvider = geoProvider;
      this.settingsProvider = settingsProvider;
      this.notificationFactoryProvider = notificationFactoryProvider;
      this.networkProvider = networkProvider;
      this.configProvider = configProvider;
      this.driverInteractorProvider = driverInteractorProvider;
      this.eventsProvider = eventsProvider;
      this.currencyCacheProvider = currencyCacheProvider;
   }

   /**
    * Stores the providers without resolving any of them, so none of their targets is created until
    * get() is called.
    */
   public static AcceleratorViewModelProvider create(Provider<OrderService> analyticsProvider, Provider<AccelerationInteractor> resourceProvider, Provider<PriceCalculator> dependencyProvider, Provider<ResourceProvider> geoProvider, Provider<AppNotificationSource> settingsProvider, Provider<AppNotificationFactory> notificationFactoryProvider, Provider<PriceFormatter> networkProvider, Provider<ApiErrorMessages> configProvider, Provider<DriverInteractor> driverInteractorProvider, Provider<EtaToOrderCalculator> eventsProvider, Provider<CurrencyCache> currencyCacheProvider) {
      return new AcceleratorViewModelProvider(analyticsProvider, resourceProvider, dependencyProvider, geoProvider, settingsProvider, notificationFactoryProvider, networkProvider, configProvider, driverInteractorProvider, eventsProvider, currencyCacheProvider);
   }

   /**
    * Callers that already hold the dependencies can build the view model here without providers;
    * arguments are positional and must follow the AcceleratorViewModel constructor signature.
    */
   public static AcceleratorViewModel newInstance(OrderService orderService, AccelerationInteractor accelerationInteractor, PriceCalculator priceCalculator, ResourceProvider resourceProvider, AppNotificationSource notificationSource, AppNotificationFactory notificationFactory, PriceFormatter priceFormatter, ApiErrorMessages apiErrorMessages, DriverInteractor driverInteractor, EtaToOrderCalculator etaToOrderCalculator, CurrencyCache currencyCache) {
      return new AcceleratorViewModel(orderService, accelerationInteractor, priceCalculator, resourceProvider, notificationSource, notificationFactory, priceFormatter, apiErrorMessages, driverInteractor, etaToOrderCalculator, currencyCache);
   }

   /**
    * Every call constructs a new AcceleratorViewModel; whether the eleven dependencies are shared
    * between those instances depends on how each Provider is scoped. Values are read in
    * constructor order, e.g. resourceProvider supplies the AccelerationInteractor as the second
    * argument and eventsProvider the EtaToOrderCalculator as the tenth.
    */
   @Override
   public AcceleratorViewModel get() {
      return newInstance(this.analyticsProvider.get(), this.resourceProvider.get(), this.dependencyProvider.get(), this.geoProvider.get(), this.settingsProvider.get(), this.notificationFactoryProvider.get(), this.networkProvider.get(), this.configProvider.get(), this.driverInteractorProvider.get(), this.eventsProvider.get(), this.currencyCacheProvider.get());
   }
}
