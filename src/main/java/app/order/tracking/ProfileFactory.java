/*
 * Builds TrackingOrderInteractorImp instances from eight collaborators. Among them are the
 * tracking repository, the feedback store, the ETA calculator, the paid-waiting and truck timer
 * interactors, the event bus and the order data provider. create stores eight providers, and get()
 * resolves each of them. It passes the values to the static combine, which forwards them
 * positionally to the constructor. Each get() constructs a new interactor; nothing is cached.
 */
package app.order.tracking;

import app.driver2.EtaCalculator;
import app.factory.bundle.OrderFeedbackStore;
import app.log.TaggedLogger;
import app.order.timer.PaidWaitingInteractor;
import app.order.timer.TruckOrderTimerInteractor;
import dagger.internal.Factory;
import dagger.internal.Provider;
import order.converter.OrderDataProvider;
import order.events.OrderEventBus;
import order.repository.TrackingRepository;

public final class ProfileFactory implements Factory<TrackingOrderInteractorImp> {
    private final Provider<TrackingRepository> trackingRepositoryProvider;
    /**
     * Names do not follow types: storageProvider yields the OrderFeedbackStore, analyticsProvider
     * the TaggedLogger, userProvider the PaidWaitingInteractor, tripProvider the
     * TruckOrderTimerInteractor, sessionProvider the OrderEventBus and networkProvider the
     * OrderDataProvider.
     */
    private final Provider<OrderFeedbackStore> storageProvider;
    private final Provider<EtaCalculator> etaCalculatorProvider;
    private final Provider<TaggedLogger> analyticsProvider;
    private final Provider<PaidWaitingInteractor> userProvider;
    private final Provider<TruckOrderTimerInteractor> tripProvider;
    private final Provider<OrderEventBus> sessionProvider;
    private final Provider<OrderDataProvider> networkProvider;

    private ProfileFactory(
            Provider<TrackingRepository> trackingRepositoryProvider,
            Provider<OrderFeedbackStore> storageProvider,
            Provider<EtaCalculator> etaCalculatorProvider,
            Provider<TaggedLogger> analyticsProvider,
            Provider<PaidWaitingInteractor> userProvider,
            Provider<TruckOrderTimerInteractor> tripProvider,
            Provider<OrderEventBus> sessionProvider,
            Provider<OrderDataProvider> networkProvider) {
        this.trackingRepositoryProvider = trackingRepositoryProvider;
        this.storageProvider = storageProvider;
        this.etaCalculatorProvider = etaCalculatorProvider;
        this.analyticsProvider = analyticsProvider;
        this.userProvider = userProvider;
        this.tripProvider = tripProvider;
        this.sessionProvider = sessionProvider;
        this.networkProvider = networkProvider;
    }

    /**
     * The only way to obtain this factory, since the constructor is private; it just stores the
     * eight providers without reading them.
     */
    public static ProfileFactory create(
            Provider<TrackingRepository> trackingRepositoryProvider,
            Provider<OrderFeedbackStore> storageProvider,
            Provider<EtaCalculator> etaCalculatorProvider,
            Provider<TaggedLogger> analyticsProvider,
            Provider<PaidWaitingInteractor> userProvider,
            Provider<TruckOrderTimerInteractor> tripProvider,
            Provider<OrderEventBus> sessionProvider,
            Provider<OrderDataProvider> networkProvider) {
        return new ProfileFactory(trackingRepositoryProvider, storageProvider, etaCalculatorProvider, analyticsProvider, userProvider, tripProvider, sessionProvider, networkProvider);
    }

    /**
     * Takes ready instances, so it can build the interactor without any providers; the parameter
     * list mirrors the constructor's order exactly.
     */
    public static TrackingOrderInteractorImp combine(
            TrackingRepository trackingRepository,
            OrderFeedbackStore orderFeedbackStore,
            EtaCalculator etaCalculator,
            TaggedLogger taggedLogger,
            PaidWaitingInteractor paidWaitingInteractor,
            TruckOrderTimerInteractor truckOrderTimerInteractor,
            OrderEventBus orderEventBus,
            OrderDataProvider orderDataProvider) {
        return new TrackingOrderInteractorImp(trackingRepository, orderFeedbackStore, etaCalculator, taggedLogger, paidWaitingInteractor, truckOrderTimerInteractor, orderEventBus, orderDataProvider);
    }

    @Override
    public TrackingOrderInteractorImp get() {
        // Every provider is asked again on each call, in combine's parameter order; if one throws,
        // no interactor is built and the exception propagates out of get().
        return combine(trackingRepositoryProvider.get(), storageProvider.get(), etaCalculatorProvider.get(), analyticsProvider.get(), userProvider.get(), tripProvider.get(), sessionProvider.get(), networkProvider.get());
    }
}
