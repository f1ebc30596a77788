package app.di4;

import app.order.preparing.SolbeDorInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import service.ServiceProvider;

/**
 * Supplies a ServiceProvider from AppModule2.solbeDorHandler, given a
 * SolbeDorInteractor.
 */
public final class AnalyticsFactory implements Factory<ServiceProvider> {
  private final AppModule2 module;

  private final Provider<SolbeDorInteractor> dataProvider;

  private AnalyticsFactory(AppModule2 module, Provider<SolbeDorInteractor> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  @Override
  public ServiceProvider get() {
    // The interactor is drawn from its provider on every get().
    return provideAnalytics(module, dataProvider.get());
  }

  public static AnalyticsFactory create(AppModule2 module,
      Provider<SolbeDorInteractor> dataProvider) {
    return new AnalyticsFactory(module, dataProvider);
  }

  public static ServiceProvider provideAnalytics(AppModule2 instance,
      SolbeDorInteractor data) {
    // solbeDorHandler must not return null; the check fails at once if it does.
    return Preconditions.checkNotNullFromProvides(instance.solbeDorHandler(data));
  }
}
