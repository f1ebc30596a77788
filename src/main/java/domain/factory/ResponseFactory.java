/*
 * Dagger factory that builds a new HelpMenuProviderImpl around a ResourceProvider each time get is
 * called.
 */
package domain.factory;

import app.core3.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ResponseFactory implements Factory<HelpMenuProviderImpl> {
  private final Provider<ResourceProvider> delegate;

  private ResponseFactory(Provider<ResourceProvider> delegate) {
    this.delegate = delegate;
  }

  @Override
  public HelpMenuProviderImpl get() {
    // The provider is resolved on every call rather than once at creation, so each instance
    // receives whatever the provider returns at that moment.
    return newInstance(delegate.get());
  }

  public static ResponseFactory create(Provider<ResourceProvider> delegate) {
    return new ResponseFactory(delegate);
  }

  public static HelpMenuProviderImpl newInstance(ResourceProvider delegate) {
    return new HelpMenuProviderImpl(delegate);
  }
}
