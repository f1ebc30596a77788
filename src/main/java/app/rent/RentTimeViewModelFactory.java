/*
 * Creates a new RentTimeViewModel on each get() from eight dependencies. create stores eight
 * providers without calling them. Each get() resolves all eight and passes them to newInstance,
 * which calls the view model constructor in the same order. Sharing of any dependency between view
 * models depends on the providers supplied to create.
 */
package app.rent;

import app.device.PriceFormatter;
import app.di.AppNotificationSource;
import app.core3.ResourceProvider;
import app.notification2.AppNotificationFactory;
import app.order.preparing.PreparingOrderInteractor;
import app.configuration.CitySettingsInteractor;
import appconfig.DomainController;
import com.zennomex.presentation.main.mainfragment.renttime.viewmodel.RentTimeViewModel;
import numberformat.ApiErrorMessages;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RentTimeViewModelFactory implements Factory<RentTimeViewModel> {

   /**
    * Supplies the PreparingOrderInteractor, the first view model constructor argument; the fields
    * below follow the constructor's argument order.
    */
   private final Provider<PreparingOrderInteractor> viewModelProvider;

   /**
    * Supplies the DomainController, the second constructor argument.
    */
   private final Provider<DomainController> routerProvider;

   private final Provider<CitySettingsInteractor> citySettingsInteractorProvider;

   private final Provider<AppNotificationSource> appNotificationSourceProvider;

   private final Provider<AppNotificationFactory> appNotificationFactoryProvider;

   private final Provider<ResourceProvider> resourceProvider;

   private final Provider<ApiErrorMessages> apiErrorMessagesProvider;

   /**
    * Supplies the PriceFormatter, the last constructor argument.
    */
   private final Provider<PriceFormatter> analyticsProvider;

   /**
    * Private so the factory is obtained through create; storing the providers resolves nothing.
    */
   private RentTimeViewModelFactory(Provider<PreparingOrderInteractor> viewModelProvider,
      Provider<DomainController> routerProvider,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider,
      Provider<AppNotificationSource> appNotificationSourceProvider,
      Provider<AppNotificationFactory> appNotificationFactoryProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<ApiErrorMessages> apiErrorMessagesProvider,
      Provider<PriceFormatter> analyticsProvider) {
      this.viewModelProvider = viewModelProvider;
      this.routerProvider = routerProvider;
      this.citySettingsInteractorProvider = citySettingsInteractorProvider;
      this.appNotificationSourceProvider = appNotificationSourceProvider;
      this.appNotificationFactoryProvider = appNotificationFactoryProvider;
      this.resourceProvider = resourceProvider;
      this.apiErrorMessagesProvider = apiErrorMessagesProvider;
      this.analyticsProvider = analyticsProvider;
   }

   public static RentTimeViewModelFactory create(Provider<PreparingOrderInteractor> viewModelProvider,
      Provider<DomainController> routerProvider,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider,
      Provider<AppNotificationSource> appNotificationSourceProvider,
      Provider<AppNotificationFactory> appNotificationFactoryProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<ApiErrorMessages> apiErrorMessagesProvider,
      Provider<PriceFormatter> analyticsProvider) {
      return new RentTimeViewModelFactory(viewModelProvider, routerProvider, citySettingsInteractorProvider, appNotificationSourceProvider, appNotificationFactoryProvider, resourceProvider, apiErrorMessagesProvider, analyticsProvider);
   }

   /**
    * Lets callers holding all eight dependencies build a view model directly. Parameter names
    * differ from their types, so match by type; since the eight types are distinct, misplaced
    * arguments do not compile.
    */
   public static RentTimeViewModel newInstance(PreparingOrderInteractor rentTimeViewModelImpl, DomainController zennoMexRouter,
      CitySettingsInteractor settingsRepository,
      AppNotificationSource notificationSource, AppNotificationFactory rentNotificationFactory,
      ResourceProvider resourceProvider, ApiErrorMessages apiErrorMessages,
      PriceFormatter rentTimeViewModelAnalytics) {
      // Each call returns a new RentTimeViewModel.
      return new RentTimeViewModel(rentTimeViewModelImpl, zennoMexRouter, settingsRepository, notificationSource, rentNotificationFactory, resourceProvider, apiErrorMessages, rentTimeViewModelAnalytics);
   }

   @Override
   public RentTimeViewModel get() {
      // Every provider is invoked on each get(), so two calls make two requests to each provider.
      return newInstance(viewModelProvider.get(),routerProvider.get(),citySettingsInteractorProvider.get(),appNotificationSourceProvider.get(),
         appNotificationFactoryProvider.get(),resourceProvider.get(),apiErrorMessagesProvider.get(),analyticsProvider.get());
   }
}
