package app.infoscreen2;

import app.core.resources.ResourceProvider;

import c00.d_2;
import c00.i_2;

/**
 * Produces a new InformationScreenInteractorImpl per get() from a single ResourceProvider.
 */
public final class SettingsFactory implements d_2<InformationScreenInteractorImpl> {
  private final i_2<ResourceProvider> settingsProvider;

  private SettingsFactory(i_2<ResourceProvider> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  public static SettingsFactory create(i_2<ResourceProvider> settingsProvider) {
    return new SettingsFactory(settingsProvider);
  }

  public static InformationScreenInteractorImpl newInstance(ResourceProvider settings) {
    return new InformationScreenInteractorImpl(settings);
  }

  @Override
  public InformationScreenInteractorImpl get() {
    // The ResourceProvider is fetched at call time, not captured when the factory is created.
    return newInstance(settingsProvider.get());
  }
}
