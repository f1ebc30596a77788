/*
 * Dagger-style factory that builds a PaymentsPresenterImpl from eight dependencies, among them
 * payment and business-card interactors, error messages and in-app notification pieces. The
 * factory keeps one Provider per constructor argument. get() resolves them all and passes them to
 * provide, which constructs a new presenter each time.
 */
package notification.inapp.di;

import app.core.resources.ResourceProvider;
import app.order.preparing.PreparingOrderPresenter;
import app.payment.interactor.BusinessCardsInteractor;
import app.payment.interactor.PaymentsInteractor;
import payment.analytics.AddCardAnalytics;
import app.inappnotification.factory.AppNotificationFactory;
import text.format.ApiErrorMessages;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tgf.feature.inappnotification.AppNotificationController;

public final class NotificationPresenterFactory implements Factory<PaymentsPresenterImpl> {
    /**
     * Stored unresolved; creating any dependency is deferred until get().
     */
    private final Provider<PreparingOrderPresenter> interactorProvider;

    private final Provider<PaymentsInteractor> viewProvider;

    private final Provider<BusinessCardsInteractor> settingsProvider;

    private final Provider<ResourceProvider> resourceUtilsProvider;

    private final Provider<ApiErrorMessages> errorUtilsProvider;

    private final Provider<AddCardAnalytics> preferencesProvider;

    private final Provider<AppNotificationFactory> analyticsProvider;

    private final Provider<AppNotificationController> controllerProvider;

    /**
     * Private, so callers go through create; the fields receive the parameters in their declared
     * positions.
     */
    private NotificationPresenterFactory(Provider<PreparingOrderPresenter> interactorProvider, Provider<PaymentsInteractor> viewProvider, Provider<BusinessCardsInteractor> settingsProvider, Provider<ResourceProvider> resourceUtilsProvider, Provider<ApiErrorMessages> errorUtilsProvider, Provider<AddCardAnalytics> preferencesProvider, Provider<AppNotificationFactory> analyticsProvider, Provider<AppNotificationController> controllerProvider) {
        this.interactorProvider = interactorProvider;
        this.viewProvider = viewProvider;
        this.settingsProvider = settingsProvider;
        this.resourceUtilsProvider = resourceUtilsProvider;
        this.errorUtilsProvider = errorUtilsProvider;
        this.preferencesProvider = preferencesProvider;
        this.analyticsProvider = analyticsProvider;
        this.controllerProvider = controllerProvider;
    }

    /**
     * Does not check for null providers; a null one fails only when get() calls it.
     */
    public static NotificationPresenterFactory create(Provider<PreparingOrderPresenter> interactorProvider, Provider<PaymentsInteractor> viewProvider, Provider<BusinessCardsInteractor> settingsProvider, Provider<ResourceProvider> resourceUtilsProvider, Provider<ApiErrorMessages> errorUtilsProvider, Provider<AddCardAnalytics> preferencesProvider, Provider<AppNotificationFactory> analyticsProvider, Provider<AppNotificationController> controllerProvider) {
        return new NotificationPresenterFactory(interactorProvider, viewProvider, settingsProvider, resourceUtilsProvider, errorUtilsProvider, preferencesProvider, analyticsProvider, controllerProvider);
    }

    /**
     * Can be called with already resolved values. Arguments reach the constructor by position, so
     * this order must match the PaymentsPresenterImpl constructor.
     */
    public static PaymentsPresenterImpl provide(PreparingOrderPresenter interactor, PaymentsInteractor view, BusinessCardsInteractor settings, ResourceProvider resourceUtils, ApiErrorMessages errorUtils, AddCardAnalytics preferences, AppNotificationFactory analytics, AppNotificationController controller) {
        return new PaymentsPresenterImpl(interactor, view, settings, resourceUtils, errorUtils, preferences, analytics, controller);
    }

    @Override
    public PaymentsPresenterImpl get() {
        // Queries each provider on every call, from left to right, so an exception from one
        // provider stops construction and no presenter is returned.
        return provide(interactorProvider.get(), viewProvider.get(), settingsProvider.get(), resourceUtilsProvider.get(), errorUtilsProvider.get(), preferencesProvider.get(), analyticsProvider.get(), controllerProvider.get());
    }
}
