package app.storage;

import c00.d_2;
import c00.i_2;
import logging.Logger;

/**
 * Every get() makes a new InAppUpdateManagerImpl from the current AppUpdateApi and Logger. The
 * factory itself holds only the providers.
 */
public final class RequestFactory implements d_2<InAppUpdateManagerImpl> {
  private final i_2<AppUpdateApi> requestSource;

  private final i_2<Logger> clockProvider;

  private RequestFactory(i_2<AppUpdateApi> requestSource, i_2<Logger> clockProvider) {
    this.requestSource = requestSource;
    this.clockProvider = clockProvider;
  }

  public static RequestFactory create(i_2<AppUpdateApi> requestSource,
      i_2<Logger> clockProvider) {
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
