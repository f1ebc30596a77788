/*
 * Creates HistoryOrdersInteractorImp objects for the dependency graph from seven Providers.
 * create() only stores the providers; get() resolves each one and passes the results to
 * newInstance(), which calls the constructor directly, so each get() yields a new interactor.
 * Field names do not match their types (apiService supplies the HistoryOrdersRepository, eventBus
 * the CrossCityChecker, dispatcherProvider the TaggedLogger), so rely on the generic types.
 */
package app.order4;

import app.factory.bundle.SignalsInteractorImp;
import app.log.TaggedLogger;
import app.order2.CrossCityChecker;
import app.order.tracking.ActiveOrdersSource;
import dagger.internal.Factory;
import dagger.internal.Provider;
import order.converter.OrderAvailability;
import order.events.OrderEventBus;
import order.repository.HistoryOrdersRepository;

public final class AcceleratorDependencyFactory implements Factory<HistoryOrdersInteractorImp> {
   private final Provider<HistoryOrdersRepository> apiService;
   private final Provider<ActiveOrdersSource> resourceProvider;
   private final Provider<TaggedLogger> dispatcherProvider;
   private final Provider<SignalsInteractorImp> repository;
   private final Provider<OrderEventBus> settingsStore;
   private final Provider<OrderAvailability> analyticsTracker;
   private final Provider<CrossCityChecker> eventBus;

   /**
    * Parameter order follows the interactor's constructor; the assignments are by name, so the
    * field declaration order above is irrelevant.
    */
   private AcceleratorDependencyFactory(Provider<HistoryOrdersRepository> apiService, Provider<SignalsInteractorImp> repository, Provider<OrderAvailability> analyticsTracker, Provider<ActiveOrdersSource> resourceProvider, Provider<OrderEventBus> settingsStore, Provider<CrossCityChecker> eventBus, Provider<TaggedLogger> dispatcherProvider) {
      this.apiService = apiService;
      this.repository = repository;
      this.analyticsTracker = analyticsTracker;
      this.resourceProvider = resourceProvider;
      this.settingsStore = settingsStore;
      this.eventBus = eventBus;
      this.dispatcherProvider = dispatcherProvider;
   }

   public static AcceleratorDependencyFactory create(Provider<HistoryOrdersRepository> apiService, Provider<SignalsInteractorImp> repository, Provider<OrderAvailability> analyticsTracker, Provider<ActiveOrdersSource> resourceProvider, Provider<OrderEventBus> settingsStore, Provider<CrossCityChecker> eventBus, Provider<TaggedLogger> dispatcherProvider) {
      return new AcceleratorDependencyFactory(apiService, repository, analyticsTracker, resourceProvider, settingsStore, eventBus, dispatcherProvider);
   }

   /**
    * Positional arguments: the CrossCityChecker is sixth and arrives as orderTimingCheck, the
    * logger is last; keep this order in step with the HistoryOrdersInteractorImp constructor.
    */
   public static HistoryOrdersInteractorImp newInstance(HistoryOrdersRepository historyOrdersRepository, SignalsInteractorImp signalsInteractor, OrderAvailability orderAvailability, ActiveOrdersSource activeOrdersSource, OrderEventBus orderEventBus, CrossCityChecker orderTimingCheck, TaggedLogger logger) {
      return new HistoryOrdersInteractorImp(historyOrdersRepository, signalsInteractor, orderAvailability, activeOrdersSource, orderEventBus, orderTimingCheck, logger);
   }

   /**
    * Reads the providers in constructor order, e.g. analyticsTracker goes third as the
    * OrderAvailability; whether resolved objects are shared is up to each provider.
    */
   @Override
   public HistoryOrdersInteractorImp get() {
      return newInstance(this.apiService.get(), this.repository.get(), this.analyticsTracker.get(), this.resourceProvider.get(), this.settingsStore.get(), this.eventBus.get(), this.dispatcherProvider.get());
   }
}
