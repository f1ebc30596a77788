/*
 * Builds OrderReadinessChecker objects from four providers held in fields. create only wraps the
 * providers. Each get pulls one value from every provider and passes them, in order, to
 * newInstance, which calls the constructor. The factory caches nothing itself, so whether repeated
 * get calls share objects depends entirely on the providers given to create.
 */
package app.order.readiness;

import app.loyalty.rewards.PaymentValidator;
import app.order.preparing.PreparingOrderInteractor;
import regions.RegionsInteractor;
import tariffs2.TariffsInteractor;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PaymentsPresenterFactory implements Factory<OrderReadinessChecker> {

    private final Provider<PreparingOrderInteractor> preparingOrderSource;
    private final Provider<RegionsInteractor> cardSource;
    private final Provider<TariffsInteractor> priceSource;
    private final Provider<PaymentValidator> settingsSource;

    private PaymentsPresenterFactory(Provider<PreparingOrderInteractor> preparingOrderSource, Provider<RegionsInteractor> cardSource, Provider<TariffsInteractor> priceSource, Provider<PaymentValidator> settingsSource) {
        this.preparingOrderSource = preparingOrderSource;
        this.cardSource = cardSource;
        this.priceSource = priceSource;
        this.settingsSource = settingsSource;
    }

    public static PaymentsPresenterFactory create(Provider<PreparingOrderInteractor> preparingOrderSource, Provider<RegionsInteractor> cardSource, Provider<TariffsInteractor> priceSource, Provider<PaymentValidator> settingsSource) {
        return new PaymentsPresenterFactory(preparingOrderSource, cardSource, priceSource, settingsSource);
    }

    /**
     * Lets callers build a checker from ready instances without providers; get delegates here so
     * both paths construct it the same way.
     */
    public static OrderReadinessChecker newInstance(PreparingOrderInteractor carInteractor, RegionsInteractor BusinessCardsInteractor, TariffsInteractor PriceDeviationInteractor, PaymentValidator UserSettings) {
        return new OrderReadinessChecker(carInteractor, BusinessCardsInteractor, PriceDeviationInteractor, UserSettings);
    }

    @Override
    public OrderReadinessChecker get() {
        // All four providers are queried on every call, left to right, before the constructor
        // runs; an exception from any of them aborts construction.
        return newInstance(preparingOrderSource.get(), cardSource.get(), priceSource.get(), settingsSource.get());
    }
}
