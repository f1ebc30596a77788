/*
 * Dagger factory that builds an AddSberCardDescriptionPresenterImp from a single
 * SberCardDescriptionInteractor. create wraps a provider, and each get asks that provider for the
 * interactor and passes it to newInstance. Nothing is cached here, so every get returns a new
 * presenter.
 */
package addcard;

import com.zennomex.feature.payments.presentation.sber.adddescription.AddSberCardDescriptionPresenterImp;

import app.di2.SberCardDescriptionInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SberCardDescriptionPresenterFactory implements Factory<AddSberCardDescriptionPresenterImp> {
  private final Provider<SberCardDescriptionInteractor> dependencyProvider;

  private SberCardDescriptionPresenterFactory(Provider<SberCardDescriptionInteractor> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static SberCardDescriptionPresenterFactory create(Provider<SberCardDescriptionInteractor> dependencyProvider) {
    return new SberCardDescriptionPresenterFactory(dependencyProvider);
  }

  /**
   * Lets a caller supply the interactor directly and skip the provider.
   */
  public static AddSberCardDescriptionPresenterImp newInstance(SberCardDescriptionInteractor dependency) {
    return new AddSberCardDescriptionPresenterImp(dependency);
  }

  @Override
  public AddSberCardDescriptionPresenterImp get() {
    return newInstance(dependencyProvider.get());
  }
}
