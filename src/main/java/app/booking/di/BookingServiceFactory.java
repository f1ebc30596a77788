package app.booking.di;

import app.address.AddressFormatter;

import app.client2.ProfileSettings;

import app.core.resources.ResourceProvider;

import app.order.domain.OrderRepository;

import app.order.preparing.SolbeDorPresenter;

import app.screen2.BottomSheetRouter;

import c00.i_2;

/**
 * Builds a new DropOffAddressPresenter on every get() and caches nothing, so each caller receives
 * a separate presenter.
 */
public final class BookingServiceFactory implements c00.d_2<DropOffAddressPresenter> {

    private final i_2<ResourceProvider> session;

    private final i_2<ProfileSettings> tracker;

    private final i_2<BottomSheetRouter> repository;

    private final i_2<OrderRepository> locator;

    private final i_2<SolbeDorPresenter> analytics;

    private final i_2<AddressFormatter> settings;

    /**
     * Only stores providers. No dependency is resolved until get() runs, so a null provider fails
     * only at that point.
     */
    private BookingServiceFactory(
            i_2<ResourceProvider> session,
            i_2<ProfileSettings> tracker,
            i_2<BottomSheetRouter> repositoryProvider,
            i_2<OrderRepository> locator,
            i_2<SolbeDorPresenter> analytics,
            i_2<AddressFormatter> settings) {
        this.session = session;
        this.tracker = tracker;
        repository = repositoryProvider;
        this.locator = locator;
        this.analytics = analytics;
        this.settings = settings;
    }

    public static BookingServiceFactory create(
            i_2<ResourceProvider> session,
            i_2<ProfileSettings> tracker,
            i_2<BottomSheetRouter> repositoryProvider,
            i_2<OrderRepository> locator,
            i_2<SolbeDorPresenter> analytics,
            i_2<AddressFormatter> settings) {
        return new BookingServiceFactory(session, tracker, repositoryProvider, locator, analytics, settings);
    }

    /**
     * Static path for callers that already hold every dependency. Arguments pass straight through
     * in the same order.
     */
    public static DropOffAddressPresenter newInstance(
            ResourceProvider sessionPreferences, ProfileSettings tracker, BottomSheetRouter repositoryProvider, OrderRepository locator, SolbeDorPresenter analytics, AddressFormatter settings) {
        return new DropOffAddressPresenter(
                sessionPreferences, tracker, repositoryProvider, locator, analytics, settings);
    }

    /**
     * Arguments are matched by position. Swapping two compiles only if one type is assignable to
     * the other, so keep get(), newInstance and the constructor in one order.
     */
    @Override
    public DropOffAddressPresenter get() {
        return newInstance(session.get(), tracker.get(), repository.get(), locator.get(), analytics.get(), settings.get());
    }
}
