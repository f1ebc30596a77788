package app.coupon.factory;

import app.core3.ResourceProvider;
import app.bratenor.BrateNorProgressBarController;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a BrateNorPresenter from a resource provider and a progress bar controller, fetched
 * fresh on each get().
 */
public final class ParamsFactory implements Factory<BrateNorPresenter> {
  private final Provider<ResourceProvider> sourceProvider;

  private final Provider<BrateNorProgressBarController> clientProvider;

  private ParamsFactory(Provider<ResourceProvider> sourceProvider,
      Provider<BrateNorProgressBarController> clientProvider) {
    this.sourceProvider = sourceProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public BrateNorPresenter get() {
    return newInstance(sourceProvider.get(), clientProvider.get());
  }

  public static ParamsFactory create(
      Provider<ResourceProvider> sourceProvider,
      Provider<BrateNorProgressBarController> clientProvider) {
    return new ParamsFactory(sourceProvider, clientProvider);
  }

  /**
   * The second argument is the progress bar controller, despite the parameter name navigator.
   */
  public static BrateNorPresenter newInstance(
      ResourceProvider resourceProvider, BrateNorProgressBarController navigator) {
    return new BrateNorPresenter(resourceProvider, navigator);
  }
}
