/*
 * Builds AddBusinessPresenterImpl for Dagger from six providers: the business card interactor, API
 * error messages, resources, the in-app notification controller and factory, and add-card
 * analytics. create() stores them unresolved. get() resolves all six in argument order and builds
 * a new presenter via createInstance(), which can also be called directly with resolved objects.
 */
package app.payments.di3;

import app.core.resources.ResourceProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.payment.interactor.BusinessCardsInteractor;
import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.feature.payments.presentation.addbusiness.presenter.AddBusinessPresenterImpl;

import payment.analytics.AddCardAnalytics;
import text.format.ApiErrorMessages;
import tgf.feature.inappnotification.AppNotificationController;

public final class AddBusinessPresenterFactory implements Factory<AddBusinessPresenterImpl> {
  /**
   * Slots pair by position: resourcesProvider feeds the BusinessCardsInteractor first argument,
   * and preferencesProvider feeds the AddCardAnalytics last one.
   */
  private final Provider<BusinessCardsInteractor> resourcesProvider;

  private final Provider<ApiErrorMessages> presenterProvider;

  private final Provider<ResourceProvider> navigatorProvider;

  private final Provider<AppNotificationController> notificationsProvider;

  private final Provider<AppNotificationFactory> analyticsProvider;

  private final Provider<AddCardAnalytics> preferencesProvider;

  /**
   * Private, so factories come only from create().
   */
  private AddBusinessPresenterFactory(
      Provider<BusinessCardsInteractor> resourcesProvider,
      Provider<ApiErrorMessages> presenterProvider,
      Provider<ResourceProvider> navigatorProvider,
      Provider<AppNotificationController> notificationsProvider,
      Provider<AppNotificationFactory> analyticsProvider,
      Provider<AddCardAnalytics> preferencesProvider) {
    this.resourcesProvider = resourcesProvider;
    this.presenterProvider = presenterProvider;
    this.navigatorProvider = navigatorProvider;
    this.notificationsProvider = notificationsProvider;
    this.analyticsProvider = analyticsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static AddBusinessPresenterFactory create(
      Provider<BusinessCardsInteractor> resourcesProvider,
      Provider<ApiErrorMessages> presenterProvider,
      Provider<ResourceProvider> navigatorProvider,
      Provider<AppNotificationController> notificationsProvider,
      Provider<AppNotificationFactory> analyticsProvider,
      Provider<AddCardAnalytics> preferencesProvider) {
    // No provider is called here, so setting up the factory builds none of the presenter's
    // dependencies.
    return new AddBusinessPresenterFactory(resourcesProvider, presenterProvider, navigatorProvider, notificationsProvider, analyticsProvider, preferencesProvider);
  }

  public static AddBusinessPresenterImpl createInstance(
      BusinessCardsInteractor resources,
      ApiErrorMessages presenter,
      ResourceProvider navigator,
      AppNotificationController notifications,
      AppNotificationFactory analytics,
      AddCardAnalytics preferences) {
    return new AddBusinessPresenterImpl(resources, presenter, navigator, notifications, analytics, preferences);
  }

  @Override
  public AddBusinessPresenterImpl get() {
    // A provider that throws ends the call before the later providers run and before any presenter
    // exists.
    return createInstance(resourcesProvider.get(), presenterProvider.get(), navigatorProvider.get(), notificationsProvider.get(), analyticsProvider.get(), preferencesProvider.get());
  }
}
