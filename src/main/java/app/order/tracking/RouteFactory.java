/*
 * Builds CancelOrderInteractorImp instances from the history orders repository, the order event
 * bus and the personal account interactor. get() reads the three providers on each call and passes
 * the values to the static combine, which invokes the constructor. Every call therefore yields a
 * new interactor.
 */
package app.order.tracking;

import app.family.PersonalAccountInteractor;
import dagger.internal.Factory;
import dagger.internal.Provider;
import order.events.OrderEventBus;
import order.repository.HistoryOrdersRepository;

public final class RouteFactory implements Factory<CancelOrderInteractorImp> {
    /**
     * configProvider supplies the HistoryOrdersRepository and sessionProvider the OrderEventBus,
     * despite their names.
     */
    private final Provider<HistoryOrdersRepository> configProvider;
    private final Provider<OrderEventBus> sessionProvider;
    private final Provider<PersonalAccountInteractor> personalAccountInteractorProvider;

    private RouteFactory(
            Provider<HistoryOrdersRepository> configProvider,
            Provider<OrderEventBus> sessionProvider,
            Provider<PersonalAccountInteractor> personalAccountInteractorProvider) {
        this.configProvider = configProvider;
        this.sessionProvider = sessionProvider;
        this.personalAccountInteractorProvider = personalAccountInteractorProvider;
    }

    public static RouteFactory create(
            Provider<HistoryOrdersRepository> configProvider,
            Provider<OrderEventBus> sessionProvider,
            Provider<PersonalAccountInteractor> personalAccountInteractorProvider) {
        return new RouteFactory(configProvider, sessionProvider, personalAccountInteractorProvider);
    }

    /**
     * Can be called with hand-made collaborators; argument order matches the constructor.
     */
    public static CancelOrderInteractorImp combine(
            HistoryOrdersRepository historyOrdersRepository,
            OrderEventBus orderEventBus,
            PersonalAccountInteractor personalAccountInteractor) {
        return new CancelOrderInteractorImp(historyOrdersRepository, orderEventBus, personalAccountInteractor);
    }

    @Override
    public CancelOrderInteractorImp get() {
        // Providers are queried afresh, in parameter order, each time.
        return combine(configProvider.get(), sessionProvider.get(), personalAccountInteractorProvider.get());
    }
}
