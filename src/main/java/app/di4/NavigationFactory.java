/*
 * Dagger factory for ApiErrorMessages. It holds an AppModule2 instance and three providers for
 * Context, PriceFormatter and TariffsInteractor. Each get() resolves all three in that order and
 * passes them to the module's tariffFormatter. The result passes a null check before it is
 * returned.
 */
package app.di4;

import android.content.Context;
import app.device.PriceFormatter;
import tariffs2.TariffsInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import numberformat.ApiErrorMessages;

public final class NavigationFactory implements Factory<ApiErrorMessages> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<PriceFormatter> settingsProvider;

  private final Provider<TariffsInteractor> factoryProvider;

  private NavigationFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<PriceFormatter> settingsProvider,
      Provider<TariffsInteractor> factoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ApiErrorMessages get() {
    // Providers are read in field order, and the module is called on every invocation without
    // caching.
    return provideNavigation(module, contextProvider.get(), settingsProvider.get(), factoryProvider.get());
  }

  public static NavigationFactory create(AppModule2 module, Provider<Context> contextProvider,
      Provider<PriceFormatter> settingsProvider, Provider<TariffsInteractor> factoryProvider) {
    return new NavigationFactory(module, contextProvider, settingsProvider, factoryProvider);
  }

  public static ApiErrorMessages provideNavigation(AppModule2 instance, Context context,
      PriceFormatter settings, TariffsInteractor factory) {
    // Argument order must match tariffFormatter's signature (Context, PriceFormatter,
    // TariffsInteractor). A null result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.tariffFormatter(context, settings, factory));
  }
}
