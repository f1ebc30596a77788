/*
 * Builds an InAppUpdateManagerImpl from an update-api provider and a logger provider. A new
 * manager is made on every get(); newInstance() takes ready values instead.
 */
package app.storage;

import dagger.internal.Factory;
import dagger.internal.Provider;
import logging.Logger;

public final class RequestFactory implements Factory<InAppUpdateManagerImpl> {
  private final Provider<AppUpdateApi> requestSource;

  /**
   * Despite its name, this provider supplies the Logger.
   */
  private final Provider<Logger> clockProvider;

  private RequestFactory(Provider<AppUpdateApi> requestSource, Provider<Logger> clockProvider) {
    this.requestSource = requestSource;
    this.clockProvider = clockProvider;
  }

  public static RequestFactory create(Provider<AppUpdateApi> requestSource,
      Provider<Logger> clockProvider) {
    return new RequestFactory(requestSource, clockProvider);
  }

  public static InAppUpdateManagerImpl newInstance(AppUpdateApi appUpdateApi, Logger logger) {
    return new InAppUpdateManagerImpl(appUpdateApi, logger);
  }

  @Override
  public InAppUpdateManagerImpl get() {
    return newInstance(requestSource.get(), clockProvider.get());
  }
}
