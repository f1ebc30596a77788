/*
 * Counterpart of ConfigFactory with the same input and output types, but the holder is made by
 * NavigationModule instead of RouterModule, so which factory is wired decides which module builds
 * it.
 */
package factory;

import app.router.ChildRouter;
import app.router.ForwardingNavigatorHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import com.github.terrakok.cicerone.Cicerone;

/**
 * Builds the navigator holder from the NavigationModule Cicerone<ChildRouter> supplied by the provider.
 */
public final class SettingsFactory implements Factory<ForwardingNavigatorHolder> {
  private final Provider<Cicerone<ChildRouter>> provider;

  private SettingsFactory(Provider<Cicerone<ChildRouter>> provider) {
    this.provider = provider;
  }

  @Override
  public ForwardingNavigatorHolder get() {
    // The Cicerone is resolved per call; nothing is kept between calls.
    return provideSettings(provider.get());
  }

  public static SettingsFactory create(Provider<Cicerone<ChildRouter>> provider) {
    return new SettingsFactory(provider);
  }

  public static ForwardingNavigatorHolder provideSettings(Cicerone<ChildRouter> provider) {
    // NullPointerException if NavigationModule returns null.
    return Preconditions.checkNotNullFromProvides(NavigationModule.Companion.provideNavigatorHolder(provider));
  }
}
