/*
 * Dagger factory for FavoriteShortcutsImpl. get() resolves a ShortcutManager, FeatureToggles and a
 * ResourceProvider and passes them to the constructor in that order, building a new instance on
 * every call. FavoriteShortcutsImpl is referenced without an import, so it belongs to this
 * repository package.
 */
package repository;

import app.core3.ResourceProvider;
import featuretoggle.FeatureToggles;
import app.shortcut.ShortcutManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RepositoryFactory implements Factory<FavoriteShortcutsImpl> {
  /**
   * Field names do not match their types. sessionProvider, dispatcherProvider and
   * analyticsProvider feed the first, second and third constructor arguments respectively.
   */
  private final Provider<ShortcutManager> sessionProvider;

  private final Provider<FeatureToggles> dispatcherProvider;

  private final Provider<ResourceProvider> analyticsProvider;

  private RepositoryFactory(Provider<ShortcutManager> sessionProvider,
      Provider<FeatureToggles> dispatcherProvider, Provider<ResourceProvider> analyticsProvider) {
    this.sessionProvider = sessionProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public FavoriteShortcutsImpl get() {
    return provideInstance(sessionProvider.get(), dispatcherProvider.get(), analyticsProvider.get());
  }

  public static RepositoryFactory create(Provider<ShortcutManager> sessionProvider,
      Provider<FeatureToggles> dispatcherProvider, Provider<ResourceProvider> analyticsProvider) {
    return new RepositoryFactory(sessionProvider, dispatcherProvider, analyticsProvider);
  }

  public static FavoriteShortcutsImpl provideInstance(ShortcutManager shortcutManager,
      FeatureToggles featureToggles, ResourceProvider resourceProvider) {
    return new FavoriteShortcutsImpl(shortcutManager, featureToggles, resourceProvider);
  }
}
