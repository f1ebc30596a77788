/*
 * Static setters that write a presenter and a router straight into an
 * OnboardingSinglePageFragment's fields, with no checks on either value.
 */
package braviro;

import app.core.resources.ResourceProvider;

import onboarding.OnboardingView;

public final class ComponentInjector {
    public static void injectPresenter(OnboardingSinglePageFragment instance, OnboardingView presenter) {
        instance.presenter = presenter;
    }

    public static void injectRouter(OnboardingSinglePageFragment instance, ResourceProvider router) {
        instance.router = router;
    }
}
