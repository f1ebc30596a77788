/*
 * Produces PreparingOrderPaymentsV2ViewModel instances for Dagger from six providers: create
 * stores them, get resolves each one per call, and newInstance forwards the resolved objects to
 * the view model constructor. The parameter order is the same across create, the constructor,
 * newInstance and the view model constructor, so all four must stay aligned if a dependency is
 * added or reordered.
 */
package app.di.payments;

import com.zennomex.presentation.main.mainfragment.preperingorderpayments.v2.viewmodel.PreparingOrderPaymentsV2ViewModel;

import preparing.PreparingOrderInteractor;
import app.payment.interactor.PaymentsInteractor;
import app.informationscreen.di.OrderService;
import app.di.AppNotificationSource;
import app.notification2.AppNotificationFactory;
import app.core3.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PreparingOrderPaymentsV2ViewModelFactory implements Factory<com.zennomex.presentation.main.mainfragment.preperingorderpayments.v2.viewmodel.PreparingOrderPaymentsV2ViewModel> {
    /**
     * Holds the provider for the first constructor argument, the PreparingOrderInteractor; each
     * field is matched to its argument by type, not by name.
     */
    private final Provider<PreparingOrderInteractor> dispatcherProvider;
    private final Provider<PaymentsInteractor> paymentsProvider;
    private final Provider<AppNotificationFactory> routerProvider;
    private final Provider<ResourceProvider> resourcesProvider;
    private final Provider<AppNotificationSource> analyticsProvider;
    private final Provider<OrderService> repositoryProvider;

    /**
     * Fields are assigned by argument position rather than declaration order: the third argument
     * feeds repositoryProvider and the fifth feeds routerProvider.
     */
    private PreparingOrderPaymentsV2ViewModelFactory(Provider<PreparingOrderInteractor> provider, Provider<PaymentsInteractor> provider2, Provider<OrderService> provider3, Provider<ResourceProvider> provider4, Provider<AppNotificationFactory> provider5, Provider<AppNotificationSource> provider6) {
        this.dispatcherProvider = provider;
        this.paymentsProvider = provider2;
        this.repositoryProvider = provider3;
        this.resourcesProvider = provider4;
        this.routerProvider = provider5;
        this.analyticsProvider = provider6;
    }

    @Override
    public PreparingOrderPaymentsV2ViewModel get() {
        // Arguments are read in constructor order, not field declaration order, which keeps the
        // OrderService in third position and the AppNotificationFactory in fifth.
        return newInstance(this.dispatcherProvider.get(), this.paymentsProvider.get(), this.repositoryProvider.get(), this.resourcesProvider.get(), this.routerProvider.get(), this.analyticsProvider.get());
    }

    public static PreparingOrderPaymentsV2ViewModelFactory create(Provider<PreparingOrderInteractor> provider, Provider<PaymentsInteractor> provider2, Provider<OrderService> provider3, Provider<ResourceProvider> provider4, Provider<AppNotificationFactory> provider5, Provider<AppNotificationSource> provider6) {
        return new PreparingOrderPaymentsV2ViewModelFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static PreparingOrderPaymentsV2ViewModel newInstance(PreparingOrderInteractor preparingOrderInteractor, PaymentsInteractor paymentsInteractor, OrderService orderService, ResourceProvider resourceProvider, AppNotificationFactory appNotificationFactory, AppNotificationSource appNotificationSource) {
        return new PreparingOrderPaymentsV2ViewModel(preparingOrderInteractor, paymentsInteractor, orderService, resourceProvider, appNotificationFactory, appNotificationSource);
    }
}
