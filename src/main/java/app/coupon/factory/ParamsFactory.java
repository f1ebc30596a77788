/*
 * create() keeps the two Providers, get() reads the ResourceProvider and then the
 * DriverSearchProgressBarController, and newInstance() passes them in that order to the
 * DriverSearchPresenter constructor.
 */
package app.coupon.factory;

import app.core3.ResourceProvider;
import app.bratenor.DriverSearchProgressBarController;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a DriverSearchPresenter from a resource provider and a progress bar controller, fetched
 * fresh on each get().
 */
public final class ParamsFactory implements Factory<DriverSearchPresenter> {
  private final Provider<ResourceProvider> sourceProvider;

  private final Provider<DriverSearchProgressBarController> clientProvider;

  private ParamsFactory(Provider<ResourceProvider> sourceProvider,
      Provider<DriverSearchProgressBarController> clientProvider) {
    this.sourceProvider = sourceProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public DriverSearchPresenter get() {
    return newInstance(sourceProvider.get(), clientProvider.get());
  }

  public static ParamsFactory create(
      Provider<ResourceProvider> sourceProvider,
      Provider<DriverSearchProgressBarController> clientProvider) {
    return new ParamsFactory(sourceProvider, clientProvider);
  }

  /**
   * The DriverSearchProgressBarController arrives under the name navigator. It becomes the second
   * constructor argument without any check, so a null reaches the presenter as it is.
   */
  public static DriverSearchPresenter newInstance(
      ResourceProvider resourceProvider, DriverSearchProgressBarController navigator) {
    return new DriverSearchPresenter(resourceProvider, navigator);
  }
}
