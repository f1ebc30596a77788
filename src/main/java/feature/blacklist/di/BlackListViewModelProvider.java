/*
 * Creates BlackListViewModel objects from six Providers: create() stores them, get() resolves each
 * and passes the results to newInstance(), which invokes the constructor, so every get() produces
 * a new view model. Field names are misleading, for instance configProvider supplies the
 * DriverInteractor and settingsStore the AppNotificationController, so trust the generic types.
 */
package feature.blacklist.di;

import app.client2.BlackListInteractor;
import tgf.feature.inappnotification.AppNotificationController;
import app.driver.eta.DriverInteractor;
import app.inappnotification.factory.AppNotificationFactory;
import app.navigation.ResultRouter;
import com.zennomex.presentation.profile.blacklist.BlackListViewModel;
import dagger.internal.Factory;
import dagger.internal.Provider;
import text.format.ApiErrorMessages;

public final class BlackListViewModelProvider implements Factory<BlackListViewModel> {
   private final Provider<ResultRouter> resourceProvider;
   private final Provider<BlackListInteractor> profileStore;
   private final Provider<DriverInteractor> configProvider;
   private final Provider<AppNotificationFactory> notificationFactoryProvider;
   private final Provider<AppNotificationController> settingsStore;
   private final Provider<ApiErrorMessages> errorMessagesProvider;

   /**
    * The constructor and create() take the providers in the same order the view model constructor
    * takes its arguments, which keeps the three methods aligned one-to-one.
    */
   private BlackListViewModelProvider(Provider<ResultRouter> resourceProvider, Provider<BlackListInteractor> profileStore, Provider<DriverInteractor> configProvider, Provider<AppNotificationFactory> notificationFactoryProvider, Provider<AppNotificationController> settingsStore, Provider<ApiErrorMessages> errorMessagesProvider) {
      this.resourceProvider = resourceProvider;
      this.profileStore = profileStore;
      this.configProvider = configProvider;
      this.notificationFactoryProvider = notificationFactoryProvider;
      this.settingsStore = settingsStore;
      this.errorMessagesProvider = errorMessagesProvider;
   }

   public static BlackListViewModelProvider create(Provider<ResultRouter> resourceProvider, Provider<BlackListInteractor> profileStore, Provider<DriverInteractor> configProvider, Provider<AppNotificationFactory> notificationFactoryProvider, Provider<AppNotificationController> settingsStore, Provider<ApiErrorMessages> errorMessagesProvider) {
      return new BlackListViewModelProvider(resourceProvider, profileStore, configProvider, notificationFactoryProvider, settingsStore, errorMessagesProvider);
   }

   /**
    * The AppNotificationController is fifth and is named notificationSource here; reorder only
    * together with the BlackListViewModel constructor.
    */
   public static BlackListViewModel newInstance(ResultRouter resultRouter, BlackListInteractor blackListInteractor, DriverInteractor driverInteractor, AppNotificationFactory notificationFactory, AppNotificationController notificationSource, ApiErrorMessages apiErrorMessages) {
      return new BlackListViewModel(resultRouter, blackListInteractor, driverInteractor, notificationFactory, notificationSource, apiErrorMessages);
   }

   /**
    * Resolves all six providers on each call, in constructor order; whether two view models share
    * a dependency depends on that provider's scoping.
    */
   @Override
   public BlackListViewModel get() {
      return newInstance(this.resourceProvider.get(), this.profileStore.get(), this.configProvider.get(), this.notificationFactoryProvider.get(), this.settingsStore.get(), this.errorMessagesProvider.get());
   }
}
