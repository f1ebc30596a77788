package app.onboarding2;

import app.core3.SchedulerProvider;

import uz.d_2;
import uz.i_2;

/**
 * Builds an OnboardingStoriesPresenterImpl from a single scheduler provider, giving a new
 * presenter on each get.
 */
public final class ControllerFactory implements d_2<OnboardingStoriesPresenterImpl> {
  private final i_2<SchedulerProvider> provider;

  private ControllerFactory(i_2<SchedulerProvider> provider) {
    this.provider = provider;
  }

  public static ControllerFactory create(i_2<SchedulerProvider> provider) {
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
