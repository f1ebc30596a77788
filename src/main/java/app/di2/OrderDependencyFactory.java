package app.di2;

import analytics.AnalyticsTracker;

import app.client.ClientPrefs;

import app.settings.AppPreferences;

import uz.d_2;
import uz.i_2;

/**
 * Builds an OrderDependencies from three providers, calling each provider once on every get, so no
 * instance is cached here.
 */
public final class OrderDependencyFactory implements d_2<OrderDependencies> {
  private final i_2<AppPreferences> firstProvider;

  private final i_2<ClientPrefs> secondProvider;

  private final i_2<AnalyticsTracker> thirdProvider;

  private OrderDependencyFactory(i_2<AppPreferences> firstProvider,
      i_2<ClientPrefs> secondProvider, i_2<AnalyticsTracker> thirdProvider) {

    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  public static OrderDependencyFactory create(i_2<AppPreferences> firstProvider,
      i_2<ClientPrefs> secondProvider, i_2<AnalyticsTracker> thirdProvider) {

    return new OrderDependencyFactory(firstProvider, secondProvider, thirdProvider);
  }

  /**
   * The arguments go to the OrderDependencies constructor in the same order they arrive, so
   * swapping two of them changes which dependency fills which slot.
   */
  public static OrderDependencies newInstance(AppPreferences firstParam, ClientPrefs secondParam,
      AnalyticsTracker thirdParam) {

    return new OrderDependencies(firstParam, secondParam, thirdParam);
  }

  @Override
  public OrderDependencies get() {

    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }
}
