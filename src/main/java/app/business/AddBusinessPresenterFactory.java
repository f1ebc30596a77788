/*
 * Supplies AddBusinessPresenterImpl instances to the dependency graph by pairing six providers
 * with a plain constructor call. create only stores the providers. Each get() then pulls one value
 * from every provider and passes them to newInstance, which calls the presenter constructor in
 * that same order. Every get() builds a new presenter, while whether its dependencies are shared
 * between presenters is up to the providers given to create.
 */
package app.business;

import app.di.AppNotificationSource;
import app.di2.AppNotificationInteractor;
import app.core3.ResourceProvider;
import app.payment.interactor.BusinessCardsInteractor;
import app.notification2.AppNotificationFactory;
import com.zennomex.feature.payments.presentation.addbusiness.presenter.AddBusinessPresenterImpl;
import numberformat.ApiErrorMessages;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddBusinessPresenterFactory implements Factory<AddBusinessPresenterImpl> {

    /**
     * Supplies the BusinessCardsInteractor, the first presenter constructor argument; the five
     * fields below follow the constructor's argument order.
     */
    private final Provider<BusinessCardsInteractor> presenterProvider;

    private final Provider<ApiErrorMessages> resourceProvider;

    private final Provider<ResourceProvider> appResourceProvider;

    private final Provider<AppNotificationSource> notificationSourceProvider;

    private final Provider<AppNotificationFactory> notificationFactoryProvider;

    private final Provider<AppNotificationInteractor> notificationInteractorProvider;

    /**
     * Private so instances come only through create; the providers are stored without being
     * called, so nothing is resolved until get().
     */
    private AddBusinessPresenterFactory(Provider<BusinessCardsInteractor> presenterProvider, Provider<ApiErrorMessages> resourceProvider, Provider<ResourceProvider> appResourceProvider, Provider<AppNotificationSource> notificationSourceProvider, Provider<AppNotificationFactory> notificationFactoryProvider, Provider<AppNotificationInteractor> notificationInteractorProvider) {
        this.presenterProvider = presenterProvider;
        this.resourceProvider = resourceProvider;
        this.appResourceProvider = appResourceProvider;
        this.notificationSourceProvider = notificationSourceProvider;
        this.notificationFactoryProvider = notificationFactoryProvider;
        this.notificationInteractorProvider = notificationInteractorProvider;
    }

    public static AddBusinessPresenterFactory create(Provider<BusinessCardsInteractor> presenterProvider, Provider<ApiErrorMessages> resourceProvider, Provider<ResourceProvider> appResourceProvider, Provider<AppNotificationSource> notificationSourceProvider, Provider<AppNotificationFactory> notificationFactoryProvider, Provider<AppNotificationInteractor> notificationInteractorProvider) {
        return new AddBusinessPresenterFactory(presenterProvider, resourceProvider, appResourceProvider, notificationSourceProvider, notificationFactoryProvider, notificationInteractorProvider);
    }

    /**
     * Lets a caller that already holds all six dependencies build a presenter without providers.
     * Arguments go to the constructor in the order received; because the six types all differ,
     * passing them out of place fails to compile rather than silently miswiring.
     */
    public static AddBusinessPresenterImpl newInstance(BusinessCardsInteractor businessCardsInteractor, ApiErrorMessages apiErrorMessages, ResourceProvider resourceProvider, AppNotificationSource appNotificationSource, AppNotificationFactory appNotificationFactory, AppNotificationInteractor appNotificationInteractor) {
        return new AddBusinessPresenterImpl(businessCardsInteractor, apiErrorMessages, resourceProvider, appNotificationSource, appNotificationFactory, appNotificationInteractor);
    }

    @Override
    public AddBusinessPresenterImpl get() {
        // Calls every provider on each invocation, so each presenter receives whatever the
        // providers yield at that moment rather than values captured at creation.
        return newInstance(presenterProvider.get(), resourceProvider.get(), appResourceProvider.get(), notificationSourceProvider.get(), notificationFactoryProvider.get(), notificationInteractorProvider.get());
    }
}
