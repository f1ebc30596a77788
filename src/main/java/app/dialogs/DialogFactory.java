package app.dialogs;

import c00.d_2;
import c00.i_2;

import app.onboarding4.OnboardingManager;

/**
 * apiProvider supplies the OnboardingManager; each get() wraps it in a new DialogApi and nothing
 * is reused.
 */
public final class DialogFactory implements d_2<DialogApi> {
  private final i_2<OnboardingManager> apiProvider;

  private DialogFactory(i_2<OnboardingManager> onboardingManagerProvider) {
    this.apiProvider = onboardingManagerProvider;
  }

  public static DialogFactory create(i_2<OnboardingManager> onboardingManagerProvider) {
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
