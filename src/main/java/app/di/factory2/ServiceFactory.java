/*
 * Supplies DeliveryInfoPresenter objects through Dagger's Factory interface: create wraps three
 * providers, get resolves an OrderDialogController, an InformationScreenInteractor and a
 * PreparingOrderInteractor from them, and newInstance passes them to the presenter constructor in
 * that order.
 */
package app.di.factory2;

import preparing.PreparingOrderInteractor;
import app.di.network.InformationScreenInteractor;
import app.order.sheet.OrderDialogController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ServiceFactory implements Factory<DeliveryInfoPresenter> {
    private final Provider<OrderDialogController> orderDialogControllerProvider;
    private final Provider<InformationScreenInteractor> informationScreenInteractorProvider;
    private final Provider<PreparingOrderInteractor> preparingOrderInteractorProvider;

    /**
     * The constructor is private, so callers obtain an instance only through create.
     */
    private ServiceFactory(Provider<OrderDialogController> provider, Provider<InformationScreenInteractor> provider2, Provider<PreparingOrderInteractor> provider3) {
        this.orderDialogControllerProvider = provider;
        this.informationScreenInteractorProvider = provider2;
        this.preparingOrderInteractorProvider = provider3;
    }

    @Override
    public DeliveryInfoPresenter get() {
        // Providers are resolved left to right on every call, so if one throws, the later ones are
        // not asked and no presenter is built.
        return newInstance(this.orderDialogControllerProvider.get(), this.informationScreenInteractorProvider.get(), this.preparingOrderInteractorProvider.get());
    }

    public static ServiceFactory create(Provider<OrderDialogController> provider, Provider<InformationScreenInteractor> provider2, Provider<PreparingOrderInteractor> provider3) {
        return new ServiceFactory(provider, provider2, provider3);
    }

    /**
     * Lets code that already holds the three dependencies build a presenter without going through
     * providers.
     */
    public static DeliveryInfoPresenter newInstance(OrderDialogController orderDialogController, InformationScreenInteractor informationScreenInteractor, PreparingOrderInteractor preparingOrderInteractor) {
        return new DeliveryInfoPresenter(orderDialogController, informationScreenInteractor, preparingOrderInteractor);
    }
}
