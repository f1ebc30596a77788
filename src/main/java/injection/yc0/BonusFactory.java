/*
 * Dagger factory that creates a BonusPresenter from an OrderService, a ResourceProvider and a
 * PriceFormatter. create stores the three providers; get resolves each one and forwards them to
 * newInstance, which calls the constructor.
 */
package injection.yc0;

import app.informationscreen.di.OrderService;
import app.core3.ResourceProvider;
import app.device.PriceFormatter;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BonusFactory implements Factory<BonusPresenter> {
    private final Provider<OrderService> orderService;
    private final Provider<PriceFormatter> priceFormatter;
    private final Provider<ResourceProvider> resourceProvider;

    /**
     * Order is service, resources, formatter. It must stay the same in create, newInstance and the
     * BonusPresenter constructor.
     */
    private BonusFactory(Provider<OrderService> provider, Provider<ResourceProvider> provider2, Provider<PriceFormatter> provider3) {
        this.orderService = provider;
        this.resourceProvider = provider2;
        this.priceFormatter = provider3;
    }

    public static BonusFactory create(Provider<OrderService> provider, Provider<ResourceProvider> provider2, Provider<PriceFormatter> provider3) {
        return new BonusFactory(provider, provider2, provider3);
    }

    public static BonusPresenter newInstance(OrderService orderService, ResourceProvider resourceProvider, PriceFormatter priceFormatter) {
        return new BonusPresenter(orderService, resourceProvider, priceFormatter);
    }

    @Override
    public BonusPresenter get() {
        // Each call builds a new presenter with freshly resolved dependencies; nothing is cached
        // here.
        return BonusFactory.newInstance((OrderService)this.orderService.get(), (ResourceProvider)this.resourceProvider.get(), (PriceFormatter)this.priceFormatter.get());
    }
}
