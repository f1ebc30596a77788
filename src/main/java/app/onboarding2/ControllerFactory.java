/*
 * Dagger-style factory that builds a new OnboardingStoriesPresenterImpl on each get from the
 * SchedulerProvider its single provider returns; newInstance takes a ready value instead.
 */
package app.onboarding2;

import app.core3.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ControllerFactory implements Factory<OnboardingStoriesPresenterImpl> {
  private final Provider<SchedulerProvider> provider;

  private ControllerFactory(Provider<SchedulerProvider> provider) {
    this.provider = provider;
  }

  public static ControllerFactory create(Provider<SchedulerProvider> provider) {
    return new ControllerFactory(provider);
  }

  public static OnboardingStoriesPresenterImpl newInstance(SchedulerProvider model) {

    return new OnboardingStoriesPresenterImpl(model);
  }

  @Override
  public OnboardingStoriesPresenterImpl get() {

    return newInstance(provider.get());
  }
}
