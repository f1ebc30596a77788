package app.booking.di;

import app.address.AddressFormatter;

import app.client2.ProfileSettings;

import app.core.resources.ResourceProvider;

import app.order.domain.OrderRepository;

import app.order.preparing.SolbeDorPresenter;

import app.screen2.BottomSheetRouter;

import c00.i_2;

/**
 * Builds a new DeliveryAddressPresenter on every get() and caches nothing, so each caller receives
 * a separate presenter.
 */
public final class PaymentServiceFactory implements c00.d_2<DeliveryAddressPresenter> {

    private final i_2<ResourceProvider> session;

    private final i_2<ProfileSettings> tracker;

    private final i_2<OrderRepository> locator;

    private final i_2<SolbeDorPresenter> analytics;

    private final i_2<BottomSheetRouter> repository;

    private final i_2<AddressFormatter> settings;

    /**
     * Unlike the drop-off factory, BottomSheetRouter comes last here. The constructor, create,
     * newInstance and get() must all keep this order.
     */
    private PaymentServiceFactory(
            i_2<ResourceProvider> session,
            i_2<ProfileSettings> tracker,
            i_2<OrderRepository> locator,
            i_2<SolbeDorPresenter> analytics,
            i_2<AddressFormatter> settingsProvider,
            i_2<BottomSheetRouter> repository) {
        this.session = session;
        this.tracker = tracker;
        this.locator = locator;
        this.analytics = analytics;
        settings = settingsProvider;
        this.repository = repository;
    }

    public static PaymentServiceFactory create(
            i_2<ResourceProvider> session,
            i_2<ProfileSettings> tracker,
            i_2<OrderRepository> locator,
            i_2<SolbeDorPresenter> analytics,
            i_2<AddressFormatter> settingsProvider,
            i_2<BottomSheetRouter> repository) {
        return new PaymentServiceFactory(session, tracker, locator, analytics, settingsProvider, repository);
    }

    /**
     * Static path for callers that already hold resolved dependencies. They reach the presenter
     * constructor in the same positions.
     */
    public static DeliveryAddressPresenter newInstance(
            ResourceProvider sessionPreferences, ProfileSettings tracker, OrderRepository locator, SolbeDorPresenter analytics, AddressFormatter settings, BottomSheetRouter repository) {
        return new DeliveryAddressPresenter(
                sessionPreferences, tracker, locator, analytics, settings, repository);
    }

    /**
     * Reads each of the six providers once per call. A null provider throws only here, not when
     * the factory is built.
     */
    @Override
    public DeliveryAddressPresenter get() {
        return newInstance(session.get(), tracker.get(), locator.get(), analytics.get(), settings.get(), repository.get());
    }
}
