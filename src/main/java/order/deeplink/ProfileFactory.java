/*
 * Dagger factory for OrderDeeplinkInteractorImpl, which needs six dependencies: a location
 * repository, a reverse geocoder, an order repository, a preparing-order presenter, a tariffs
 * interactor and a deeplink parser. The provider fields hold them unresolved until get, which
 * resolves each one once and builds a new interactor through newInstance.
 */
package order.deeplink;

import address.search3.ReverseGeocoderInteractor;
import app.order.domain.OrderRepository;
import app.order.preparing.PreparingOrderPresenter;
import tariffs2.TariffsInteractor;
import app.core.view.DeeplinkParser;
import location4.LocationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileFactory implements Factory<OrderDeeplinkInteractorImpl> {
  /**
   * Each provider field pairs, by its type argument, with the interactor constructor parameter in
   * the same position.
   */
  private final Provider<LocationRepository> authProvider;

  private final Provider<ReverseGeocoderInteractor> deviceProvider;

  private final Provider<OrderRepository> localeProvider;

  private final Provider<PreparingOrderPresenter> logProvider;

  private final Provider<TariffsInteractor> clockProvider;

  private final Provider<DeeplinkParser> sessionProvider;

  private ProfileFactory(Provider<LocationRepository> authProvider,
      Provider<ReverseGeocoderInteractor> deviceProvider, Provider<OrderRepository> localeProvider,
      Provider<PreparingOrderPresenter> logProvider, Provider<TariffsInteractor> clockProvider,
      Provider<DeeplinkParser> sessionProvider) {
    this.authProvider = authProvider;
    this.deviceProvider = deviceProvider;
    this.localeProvider = localeProvider;
    this.logProvider = logProvider;
    this.clockProvider = clockProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public OrderDeeplinkInteractorImpl get() {
    // Resolution runs left to right, from authProvider to sessionProvider; a provider that throws
    // stops it, and no interactor is created.
    return newInstance(authProvider.get(), deviceProvider.get(), localeProvider.get(), logProvider.get(), clockProvider.get(), sessionProvider.get());
  }

  /**
   * Provider type arguments are invariant and the six here all differ, so an argument in the wrong
   * position fails to compile.
   */
  public static ProfileFactory create(Provider<LocationRepository> authProvider,
      Provider<ReverseGeocoderInteractor> deviceProvider, Provider<OrderRepository> localeProvider,
      Provider<PreparingOrderPresenter> logProvider, Provider<TariffsInteractor> clockProvider,
      Provider<DeeplinkParser> sessionProvider) {
    return new ProfileFactory(authProvider, deviceProvider, localeProvider, logProvider, clockProvider, sessionProvider);
  }

  public static OrderDeeplinkInteractorImpl newInstance(LocationRepository authProvider,
      ReverseGeocoderInteractor deviceProvider, OrderRepository localeProvider,
      PreparingOrderPresenter logProvider, TariffsInteractor clockProvider,
      DeeplinkParser sessionProvider) {
    return new OrderDeeplinkInteractorImpl(authProvider, deviceProvider, localeProvider, logProvider, clockProvider, sessionProvider);
  }
}
