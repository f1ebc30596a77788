/*
 * Dagger factory for ServiceProvider. get() resolves a PreparingOrderInteractor and passes it,
 * together with the held AppModule2 instance, to preparingOrderHandler.
 */
package app.di4;

import app.order.preparing.PreparingOrderInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import service.ServiceProvider;

public final class AnalyticsFactory implements Factory<ServiceProvider> {
  private final AppModule2 module;

  private final Provider<PreparingOrderInteractor> dataProvider;

  private AnalyticsFactory(AppModule2 module, Provider<PreparingOrderInteractor> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  @Override
  public ServiceProvider get() {
    // A fresh interactor is requested on each call and nothing is cached, so repeated get() calls
    // rerun preparingOrderHandler.
    return provideAnalytics(module, dataProvider.get());
  }

  public static AnalyticsFactory create(AppModule2 module,
      Provider<PreparingOrderInteractor> dataProvider) {
    return new AnalyticsFactory(module, dataProvider);
  }

  public static ServiceProvider provideAnalytics(AppModule2 instance,
      PreparingOrderInteractor data) {
    // A null return from preparingOrderHandler becomes a NullPointerException here rather than
    // reaching the injection site.
    return Preconditions.checkNotNullFromProvides(instance.preparingOrderHandler(data));
  }
}
