/*
 * Dagger-style factory that keeps providers for AppPreferences, ClientPrefs and AnalyticsTracker;
 * each get draws one value from every provider and hands the three to the OrderDependencies
 * constructor via newInstance, caching nothing here.
 */
package app.di2;

import analytics.AnalyticsTracker;

import app.client.ClientPrefs;

import app.settings.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderDependencyFactory implements Factory<OrderDependencies> {
  private final Provider<AppPreferences> firstProvider;

  private final Provider<ClientPrefs> secondProvider;

  private final Provider<AnalyticsTracker> thirdProvider;

  private OrderDependencyFactory(Provider<AppPreferences> firstProvider,
      Provider<ClientPrefs> secondProvider, Provider<AnalyticsTracker> thirdProvider) {

    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  public static OrderDependencyFactory create(Provider<AppPreferences> firstProvider,
      Provider<ClientPrefs> secondProvider, Provider<AnalyticsTracker> thirdProvider) {

    return new OrderDependencyFactory(firstProvider, secondProvider, thirdProvider);
  }

  public static OrderDependencies newInstance(AppPreferences firstParam, ClientPrefs secondParam,
      AnalyticsTracker thirdParam) {

    return new OrderDependencies(firstParam, secondParam, thirdParam);
  }

  @Override
  public OrderDependencies get() {

    // The three types differ, so passing the provider values in the wrong order would fail to
    // compile; they are fetched left to right.
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }
}
