package cyralia;

import app.cyralia.CyraLiaStore;

import activeorders.ActiveOrdersRepository;

import order.OrderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The field names differ from the held types: interactorProvider holds the store and
 * mapperProvider the active orders source.
 */
public final class PresenterFactory implements Factory<CyraLiaInteractorImp> {
  private final Provider<CyraLiaStore> interactorProvider;

  private final Provider<ActiveOrdersRepository> mapperProvider;

  private final Provider<OrderRepository> repositoryProvider;

  private PresenterFactory(Provider<CyraLiaStore> interactorProvider,
      Provider<ActiveOrdersRepository> mapperProvider,
      Provider<OrderRepository> repositoryProvider) {
    this.interactorProvider = interactorProvider;
    this.mapperProvider = mapperProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static PresenterFactory create(Provider<CyraLiaStore> interactorProvider,
      Provider<ActiveOrdersRepository> mapperProvider, Provider<OrderRepository> repositoryProvider) {
    return new PresenterFactory(interactorProvider, mapperProvider, repositoryProvider);
  }

  public static CyraLiaInteractorImp newInstance(CyraLiaStore cyraLiaInteractor,
      ActiveOrdersRepository abstractActivesOrders, OrderRepository orderRepository) {
    return new CyraLiaInteractorImp(cyraLiaInteractor, abstractActivesOrders, orderRepository);
  }

  @Override
  public CyraLiaInteractorImp get() {
    // Providers are resolved on each call, so each call returns a new instance.
    return newInstance(interactorProvider.get(), mapperProvider.get(), repositoryProvider.get());
  }
}
