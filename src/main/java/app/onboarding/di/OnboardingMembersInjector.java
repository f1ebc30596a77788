/*
 * Sets the resourceUtils field of a generic OnboardingFragment from outside the fragment, so that
 * an injector can supply this dependency after the fragment has been created.
 */
package app.onboarding.di;

import com.zennomex.presentation.onboarding.base.presenter.OnboardingBasePresenter;

import app.core3.ResourceProvider;

public final class OnboardingMembersInjector<T extends AuctionSetting, E extends OnboardingBasePresenter<T>>{
  public static <T extends AuctionSetting, E extends OnboardingBasePresenter<T>> void injectAnalytics(
      OnboardingFragment<T, E> instance, ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }
}
