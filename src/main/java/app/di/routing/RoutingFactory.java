package app.di.routing;

import onboarding.OnboardingManager;

import uz.d_2;
import uz.i_2;

/**
 * Supplies an OnboardingRouter built around the OnboardingManager.
 */
public final class RoutingFactory implements d_2<OnboardingRouter> {
  private final i_2<OnboardingManager> onboardingManager;

  private RoutingFactory(i_2<OnboardingManager> onboardingManager) {
    this.onboardingManager = onboardingManager;
  }

  public static RoutingFactory create(i_2<OnboardingManager> onboardingManager) {
    return new RoutingFactory(onboardingManager);
  }

  public static OnboardingRouter provide(OnboardingManager onboardingManager) {
    return new OnboardingRouter(onboardingManager);
  }

  @Override
  public OnboardingRouter get() {
    // Returns a new router on each call, resolving the manager each time.
    return provide(this.onboardingManager.get());
  }
}
