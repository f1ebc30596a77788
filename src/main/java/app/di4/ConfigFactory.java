package app.di4;

import app.place.PlaceInfo;
import app.configuration.ZalvoTraInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies a PlaceInfo from AppModule2.citySelector, given a ZalvoTraInteractor.
 */
public final class ConfigFactory implements Factory<PlaceInfo> {
  private final AppModule2 module;

  private final Provider<ZalvoTraInteractor> repositoryProvider;

  private ConfigFactory(AppModule2 module,
      Provider<ZalvoTraInteractor> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PlaceInfo get() {
    // The interactor is drawn from its provider on every get(), and nothing is cached.
    return provideConfig(module, repositoryProvider.get());
  }

  public static ConfigFactory create(AppModule2 module,
      Provider<ZalvoTraInteractor> repositoryProvider) {
    return new ConfigFactory(module, repositoryProvider);
  }

  public static PlaceInfo provideConfig(AppModule2 instance, ZalvoTraInteractor repository) {
    // A null from citySelector fails here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.citySelector(repository));
  }
}
