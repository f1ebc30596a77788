/*
 * Builds ActiveOrdersInteractorImp instances from nine collaborators. These are order state, the
 * history and tracking repositories, signals, availability, a diff watcher, the event bus, a
 * cross-city checker and a tagged logger. create wraps nine providers, and get() reads each
 * provider once per call. It hands the results to the static combine, which calls the constructor
 * with the same arguments in the same order. Nothing is cached here, so every get() constructs a
 * new interactor.
 */
package app.order.tracking;

import app.factory.bundle.SignalsInteractorImp;
import app.log.TaggedLogger;
import app.order2.CrossCityChecker;
import dagger.internal.Factory;
import dagger.internal.Provider;
import order.converter.OrderAvailability;
import order.events.OrderEventBus;
import order.repository.HistoryOrdersRepository;
import order.repository.TrackingRepository;

public final class OrderFactory implements Factory<ActiveOrdersInteractorImp> {
    private final Provider<OrderStateSource> orderStateSourceProvider;
    /**
     * Field names do not follow their types: configProvider yields the HistoryOrdersRepository,
     * storageProvider the SignalsInteractorImp, clientProvider the OrderAvailability, authProvider
     * the ActiveOrdersDiffWatcher, sessionProvider the OrderEventBus, cacheProvider the
     * CrossCityChecker and analyticsProvider the TaggedLogger.
     */
    private final Provider<HistoryOrdersRepository> configProvider;
    private final Provider<TrackingRepository> trackingRepositoryProvider;
    private final Provider<SignalsInteractorImp> storageProvider;
    private final Provider<OrderAvailability> clientProvider;
    private final Provider<ActiveOrdersDiffWatcher> authProvider;
    private final Provider<OrderEventBus> sessionProvider;
    private final Provider<CrossCityChecker> cacheProvider;
    private final Provider<TaggedLogger> analyticsProvider;

    private OrderFactory(
            Provider<OrderStateSource> orderStateSourceProvider,
            Provider<HistoryOrdersRepository> configProvider,
            Provider<TrackingRepository> trackingRepositoryProvider,
            Provider<SignalsInteractorImp> storageProvider,
            Provider<OrderAvailability> clientProvider,
            Provider<ActiveOrdersDiffWatcher> authProvider,
            Provider<OrderEventBus> sessionProvider,
            Provider<CrossCityChecker> cacheProvider,
            Provider<TaggedLogger> analyticsProvider) {
        this.orderStateSourceProvider = orderStateSourceProvider;
        this.configProvider = configProvider;
        this.trackingRepositoryProvider = trackingRepositoryProvider;
        this.storageProvider = storageProvider;
        this.clientProvider = clientProvider;
        this.authProvider = authProvider;
        this.sessionProvider = sessionProvider;
        this.cacheProvider = cacheProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public static OrderFactory create(
            Provider<OrderStateSource> orderStateSourceProvider,
            Provider<HistoryOrdersRepository> configProvider,
            Provider<TrackingRepository> trackingRepositoryProvider,
            Provider<SignalsInteractorImp> storageProvider,
            Provider<OrderAvailability> clientProvider,
            Provider<ActiveOrdersDiffWatcher> authProvider,
            Provider<OrderEventBus> sessionProvider,
            Provider<CrossCityChecker> cacheProvider,
            Provider<TaggedLogger> analyticsProvider) {
        return new OrderFactory(orderStateSourceProvider, configProvider, trackingRepositoryProvider, storageProvider, clientProvider, authProvider, sessionProvider, cacheProvider, analyticsProvider);
    }

    /**
     * Usable without providers, for example with hand-built collaborators; the parameter order
     * matches the ActiveOrdersInteractorImp constructor one to one.
     */
    public static ActiveOrdersInteractorImp combine(
            OrderStateSource orderStateSource,
            HistoryOrdersRepository historyOrdersRepository,
            TrackingRepository trackingRepository,
            SignalsInteractorImp signalsInteractorImp,
            OrderAvailability orderAvailability,
            ActiveOrdersDiffWatcher activeOrdersDiffWatcher,
            OrderEventBus orderEventBus,
            CrossCityChecker orderTimingCheck,
            TaggedLogger taggedLogger) {
        return new ActiveOrdersInteractorImp(orderStateSource, historyOrdersRepository, trackingRepository, signalsInteractorImp, orderAvailability, activeOrdersDiffWatcher, orderEventBus, orderTimingCheck, taggedLogger);
    }

    @Override
    public ActiveOrdersInteractorImp get() {
        // Providers are read left to right in combine's parameter order, and every provider is
        // asked again on each call. Whether collaborators are shared between interactors therefore
        // depends on those providers. If one of them throws, no interactor is built.
        return combine(orderStateSourceProvider.get(), configProvider.get(), trackingRepositoryProvider.get(), storageProvider.get(), clientProvider.get(), authProvider.get(), sessionProvider.get(), cacheProvider.get(), analyticsProvider.get());
    }
}
