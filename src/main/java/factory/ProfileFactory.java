/*
 * Builds an OrderMapRenderer from a TariffsInteractor and MarkerIcons by way of TariffModule.
 * get() resolves firstProvider, then secondProvider, then calls the module, so both inputs are
 * fetched in that order on every call.
 */
package factory;

import app.marker.MarkerIcons;
import app.order.map.OrderMapRenderer;
import tariffs2.TariffsInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ProfileFactory implements Factory<OrderMapRenderer> {
  /**
   * Supplies the TariffsInteractor, the module's first argument.
   */
  private final Provider<TariffsInteractor> firstProvider;

  /**
   * Supplies the MarkerIcons, the module's second argument.
   */
  private final Provider<MarkerIcons> secondProvider;

  private ProfileFactory(Provider<TariffsInteractor> firstProvider,
      Provider<MarkerIcons> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public OrderMapRenderer get() {
    return provideProfile(firstProvider.get(), secondProvider.get());
  }

  public static ProfileFactory create(Provider<TariffsInteractor> firstProvider,
      Provider<MarkerIcons> secondProvider) {
    return new ProfileFactory(firstProvider, secondProvider);
  }

  public static OrderMapRenderer provideProfile(TariffsInteractor firstProvider,
      MarkerIcons secondProvider) {
    // NullPointerException if TariffModule returns null.
    return Preconditions.checkNotNullFromProvides(TariffModule.Companion.provideOrderMapRenderer(firstProvider, secondProvider));
  }
}
