package cyralia;

import app.cyralia.CyraLiaStore;

import app.order.tracking.ActiveOrdersSource;

import app.order4.OrderRepository;

import uz.d_2;
import uz.i_2;

/**
 * The field names differ from the held types: interactorProvider holds the store and
 * mapperProvider the active orders source.
 */
public final class PresenterFactory implements d_2<CyraLiaInteractorImp> {
  private final i_2<CyraLiaStore> interactorProvider;

  private final i_2<ActiveOrdersSource> mapperProvider;

  private final i_2<OrderRepository> repositoryProvider;

  private PresenterFactory(i_2<CyraLiaStore> interactorProvider,
      i_2<ActiveOrdersSource> mapperProvider,
      i_2<OrderRepository> repositoryProvider) {
    this.interactorProvider = interactorProvider;
    this.mapperProvider = mapperProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static PresenterFactory create(i_2<CyraLiaStore> interactorProvider,
      i_2<ActiveOrdersSource> mapperProvider, i_2<OrderRepository> repositoryProvider) {
    return new PresenterFactory(interactorProvider, mapperProvider, repositoryProvider);
  }

  public static CyraLiaInteractorImp newInstance(CyraLiaStore cyraLiaInteractor,
      ActiveOrdersSource abstractActivesOrders, OrderRepository orderRepository) {
    return new CyraLiaInteractorImp(cyraLiaInteractor, abstractActivesOrders, orderRepository);
  }

  @Override
  public CyraLiaInteractorImp get() {
    // Providers are resolved on each call, so each call returns a new instance.
    return newInstance(interactorProvider.get(), mapperProvider.get(), repositoryProvider.get());
  }
}
