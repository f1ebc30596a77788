package order.deeplink;

import address.search.ReverseGeocoder;
import app.informationscreen.di.OrderService;
import app.order.preparing.SolbeDorInteractor;
import tariffs2.TariffsInteractor;
import app.ui.util.DeeplinkUtils;
import location.GpsLocationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a new OrderDeeplinkInteractorImpl on every get() from six providers.
 */
public final class ProfileFactory implements Factory<OrderDeeplinkInteractorImpl> {
  private final Provider<GpsLocationRepository> authProvider;

  private final Provider<ReverseGeocoder> deviceProvider;

  private final Provider<OrderService> localeProvider;

  private final Provider<SolbeDorInteractor> logProvider;

  private final Provider<TariffsInteractor> clockProvider;

  private final Provider<DeeplinkUtils> sessionProvider;

  private ProfileFactory(Provider<GpsLocationRepository> authProvider,
      Provider<ReverseGeocoder> deviceProvider, Provider<OrderService> localeProvider,
      Provider<SolbeDorInteractor> logProvider, Provider<TariffsInteractor> clockProvider,
      Provider<DeeplinkUtils> sessionProvider) {
    this.authProvider = authProvider;
    this.deviceProvider = deviceProvider;
    this.localeProvider = localeProvider;
    this.logProvider = logProvider;
    this.clockProvider = clockProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public OrderDeeplinkInteractorImpl get() {
    // Providers are resolved in constructor order on each call; changing that order changes which
    // dependency is created first.
    return newInstance(authProvider.get(), deviceProvider.get(), localeProvider.get(), logProvider.get(), clockProvider.get(), sessionProvider.get());
  }

  public static ProfileFactory create(Provider<GpsLocationRepository> authProvider,
      Provider<ReverseGeocoder> deviceProvider, Provider<OrderService> localeProvider,
      Provider<SolbeDorInteractor> logProvider, Provider<TariffsInteractor> clockProvider,
      Provider<DeeplinkUtils> sessionProvider) {
    return new ProfileFactory(authProvider, deviceProvider, localeProvider, logProvider, clockProvider, sessionProvider);
  }

  /**
   * Parameter order mirrors the OrderDeeplinkInteractorImpl constructor and must stay aligned with
   * it, because several types share nothing but position.
   */
  public static OrderDeeplinkInteractorImpl newInstance(GpsLocationRepository authProvider,
      ReverseGeocoder deviceProvider, OrderService localeProvider,
      SolbeDorInteractor logProvider, TariffsInteractor clockProvider,
      DeeplinkUtils sessionProvider) {
    return new OrderDeeplinkInteractorImpl(authProvider, deviceProvider, localeProvider, logProvider, clockProvider, sessionProvider);
  }
}
