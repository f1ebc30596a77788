package addcard;

import com.zennomex.feature.payments.presentation.sber.adddescription.AddSberCardDescriptionPresenterImp;

import app.di2.SberCardDescriptionInteractor;

import uz.d_2;
import uz.i_2;

/**
 * Wraps one provider and builds the presenter from it on demand.
 */
public final class SberCardDescriptionPresenterFactory implements d_2<AddSberCardDescriptionPresenterImp> {
  private final i_2<SberCardDescriptionInteractor> dependencyProvider;

  private SberCardDescriptionPresenterFactory(i_2<SberCardDescriptionInteractor> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static SberCardDescriptionPresenterFactory create(i_2<SberCardDescriptionInteractor> dependencyProvider) {
    return new SberCardDescriptionPresenterFactory(dependencyProvider);
  }

  public static AddSberCardDescriptionPresenterImp newInstance(SberCardDescriptionInteractor dependency) {
    return new AddSberCardDescriptionPresenterImp(dependency);
  }

  @Override
  public AddSberCardDescriptionPresenterImp get() {
    // The dependency is fetched and a new presenter built on every call; nothing is cached.
    return newInstance(dependencyProvider.get());
  }
}
