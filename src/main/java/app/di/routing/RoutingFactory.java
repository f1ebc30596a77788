/*
 * Builds OnboardingRouter objects around an OnboardingManager; get() resolves the manager's
 * Provider handle and passes it to provide(), so each call constructs a new router, while the
 * manager may be shared depending on the Provider given to create().
 */
package app.di.routing;

import onboarding.OnboardingManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RoutingFactory implements Factory<OnboardingRouter> {
  private final Provider<OnboardingManager> onboardingManager;

  private RoutingFactory(Provider<OnboardingManager> onboardingManager) {
    this.onboardingManager = onboardingManager;
  }

  public static RoutingFactory create(Provider<OnboardingManager> onboardingManager) {
    return new RoutingFactory(onboardingManager);
  }

  public static OnboardingRouter provide(OnboardingManager onboardingManager) {
    return new OnboardingRouter(onboardingManager);
  }

  @Override
  public OnboardingRouter get() {
    return provide(this.onboardingManager.get());
  }
}
