/*
 * Dagger factory for LastAddressesInteractorImp, which needs a LastAddressesStore, an
 * ActiveOrdersRepository and an OrderRepository. create stores one provider for each. get pulls
 * one value from every provider and passes them to newInstance in constructor order, so each call
 * returns a new interactor.
 */
package cyralia;

import app.cyralia.LastAddressesStore;

import activeorders.ActiveOrdersRepository;

import order.OrderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PresenterFactory implements Factory<LastAddressesInteractorImp> {
  /**
   * Field names do not match what they yield: interactorProvider supplies the LastAddressesStore
   * and mapperProvider supplies the ActiveOrdersRepository.
   */
  private final Provider<LastAddressesStore> interactorProvider;

  private final Provider<ActiveOrdersRepository> mapperProvider;

  private final Provider<OrderRepository> repositoryProvider;

  private PresenterFactory(Provider<LastAddressesStore> interactorProvider,
      Provider<ActiveOrdersRepository> mapperProvider,
      Provider<OrderRepository> repositoryProvider) {
    this.interactorProvider = interactorProvider;
    this.mapperProvider = mapperProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static PresenterFactory create(Provider<LastAddressesStore> interactorProvider,
      Provider<ActiveOrdersRepository> mapperProvider, Provider<OrderRepository> repositoryProvider) {
    return new PresenterFactory(interactorProvider, mapperProvider, repositoryProvider);
  }

  public static LastAddressesInteractorImp newInstance(LastAddressesStore lastAddressesInteractor,
      ActiveOrdersRepository abstractActivesOrders, OrderRepository orderRepository) {
    return new LastAddressesInteractorImp(lastAddressesInteractor, abstractActivesOrders, orderRepository);
  }

  @Override
  public LastAddressesInteractorImp get() {
    // The order must stay store, active orders, orders, matching the parameters of newInstance.
    return newInstance(interactorProvider.get(), mapperProvider.get(), repositoryProvider.get());
  }
}
