/*
 * Builds SignalsInteractorImp objects from a SignalsRepository, a Prioritized and a TaggedLogger.
 * On each get call it takes one object from each of three providers and passes them to the
 * constructor in that order. The providers are fixed once create runs. newInstance lets a caller
 * that already holds the three objects build one directly.
 */
package app.factory.bundle;

import app.log.TaggedLogger;
import app.settings2.Prioritized;
import signals.repository.SignalsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ResultFactory implements Factory<SignalsInteractorImp> {
  private final Provider<SignalsRepository> firstProvider;

  private final Provider<Prioritized> secondProvider;

  private final Provider<TaggedLogger> thirdProvider;

  private ResultFactory(Provider<SignalsRepository> firstProvider,
      Provider<Prioritized> secondProvider, Provider<TaggedLogger> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public SignalsInteractorImp get() {
    // Each call asks all three providers again, so whether the interactors share their
    // dependencies depends on those providers.
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }

  public static ResultFactory create(Provider<SignalsRepository> firstProvider,
      Provider<Prioritized> secondProvider, Provider<TaggedLogger> thirdProvider) {
    return new ResultFactory(firstProvider, secondProvider, thirdProvider);
  }

  public static SignalsInteractorImp newInstance(SignalsRepository first, Prioritized second,
      TaggedLogger third) {
    return new SignalsInteractorImp(first, second, third);
  }
}
