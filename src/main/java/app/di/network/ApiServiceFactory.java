package app.di.network;

import app.core3.ResourceProvider;

import uz.d_2;
import uz.i_2;

/**
 * Supplies an InformationScreenInteractorImpl that needs only a ResourceProvider.
 */
public final class ApiServiceFactory implements d_2<InformationScreenInteractorImpl> {
  private final i_2<ResourceProvider> resourceProvider;

  private ApiServiceFactory(i_2<ResourceProvider> resourceProvider) {
    this.resourceProvider = resourceProvider;
  }

  public static ApiServiceFactory create(i_2<ResourceProvider> resourceProvider) {
    return new ApiServiceFactory(resourceProvider);
  }

  public static InformationScreenInteractorImpl provide(ResourceProvider resourceProvider) {
    return new InformationScreenInteractorImpl(resourceProvider);
  }

  @Override
  public InformationScreenInteractorImpl get() {
    // Resolves the provider on each call, so every call returns a distinct interactor.
    return provide(this.resourceProvider.get());
  }
}
