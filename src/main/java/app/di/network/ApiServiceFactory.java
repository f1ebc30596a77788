/*
 * Builds InformationScreenInteractorImpl objects from a resource provider; the single Provider
 * handle is resolved on each get() call and passed to provide(), so every call returns a newly
 * constructed interactor.
 */
package app.di.network;

import app.core3.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApiServiceFactory implements Factory<InformationScreenInteractorImpl> {
  private final Provider<ResourceProvider> resourceProvider;

  private ApiServiceFactory(Provider<ResourceProvider> resourceProvider) {
    this.resourceProvider = resourceProvider;
  }

  public static ApiServiceFactory create(Provider<ResourceProvider> resourceProvider) {
    return new ApiServiceFactory(resourceProvider);
  }

  public static InformationScreenInteractorImpl provide(ResourceProvider resourceProvider) {
    return new InformationScreenInteractorImpl(resourceProvider);
  }

  @Override
  public InformationScreenInteractorImpl get() {
    // Whether the resource provider is shared across calls depends on the Provider passed to
    // create().
    return provide(this.resourceProvider.get());
  }
}
