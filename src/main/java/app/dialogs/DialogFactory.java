/*
 * Dagger factory that builds a DialogApi around an OnboardingManager: create stores the supplier,
 * and each get() fetches a manager from it and passes it to newInstance for a new DialogApi.
 */
package app.dialogs;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.onboarding4.OnboardingManager;

public final class DialogFactory implements Factory<DialogApi> {
  /**
   * Source of the OnboardingManager, queried once per get().
   */
  private final Provider<OnboardingManager> apiProvider;

  private DialogFactory(Provider<OnboardingManager> onboardingManagerProvider) {
    this.apiProvider = onboardingManagerProvider;
  }

  public static DialogFactory create(Provider<OnboardingManager> onboardingManagerProvider) {
    return new DialogFactory(onboardingManagerProvider);
  }

  public static DialogApi newInstance(OnboardingManager onboardingManager) {
    return new DialogApi(onboardingManager);
  }

  @Override
  public DialogApi get() {
    return newInstance(this.apiProvider.get());
  }
}
