/*
 * Builds InformationScreenInteractorImpl objects from a ResourceProvider: create stores the
 * provider, and each get() reads it once and passes the value through newInstance to the
 * constructor.
 */
package app.infoscreen2;

import app.core.resources.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsFactory implements Factory<InformationScreenInteractorImpl> {
  private final Provider<ResourceProvider> settingsProvider;

  private SettingsFactory(Provider<ResourceProvider> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  public static SettingsFactory create(Provider<ResourceProvider> settingsProvider) {
    return new SettingsFactory(settingsProvider);
  }

  public static InformationScreenInteractorImpl newInstance(ResourceProvider settings) {
    return new InformationScreenInteractorImpl(settings);
  }

  @Override
  public InformationScreenInteractorImpl get() {
    // Returns a new interactor on every call, even when the provider hands back the same
    // ResourceProvider each time.
    return newInstance(settingsProvider.get());
  }
}
