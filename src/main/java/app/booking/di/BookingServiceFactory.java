/*
 * Supplies a DropOffAddressPresenter to the dagger graph. create stores six providers, and each
 * get() call asks every provider for an instance and hands all six to newInstance, which calls the
 * presenter constructor. Nothing is cached here, so each get() yields a separate presenter. Code
 * that already holds resolved objects can call newInstance directly.
 */
package app.booking.di;

import app.address.AddressFormatter;

import app.client2.ProfileSettings;

import app.core.resources.ResourceProvider;

import app.order.domain.OrderRepository;

import app.order.preparing.PreparingOrderPresenter;

import app.screen2.BottomSheetRouter;

import dagger.internal.Provider;

public final class BookingServiceFactory implements dagger.internal.Factory<DropOffAddressPresenter> {

    private final Provider<ResourceProvider> session;

    private final Provider<ProfileSettings> tracker;

    private final Provider<BottomSheetRouter> repository;

    private final Provider<OrderRepository> locator;

    private final Provider<PreparingOrderPresenter> analytics;

    private final Provider<AddressFormatter> settings;

    /**
     * Private, so instances come only through create. The field names do not follow the types they
     * hold: for example, session holds the ResourceProvider provider and tracker holds the
     * ProfileSettings provider.
     */
    private BookingServiceFactory(
            Provider<ResourceProvider> session,
            Provider<ProfileSettings> tracker,
            Provider<BottomSheetRouter> repositoryProvider,
            Provider<OrderRepository> locator,
            Provider<PreparingOrderPresenter> analytics,
            Provider<AddressFormatter> settings) {
        this.session = session;
        this.tracker = tracker;
        repository = repositoryProvider;
        this.locator = locator;
        this.analytics = analytics;
        this.settings = settings;
    }

    public static BookingServiceFactory create(
            Provider<ResourceProvider> session,
            Provider<ProfileSettings> tracker,
            Provider<BottomSheetRouter> repositoryProvider,
            Provider<OrderRepository> locator,
            Provider<PreparingOrderPresenter> analytics,
            Provider<AddressFormatter> settings) {
        return new BookingServiceFactory(session, tracker, repositoryProvider, locator, analytics, settings);
    }

    /**
     * The parameter order ResourceProvider, ProfileSettings, BottomSheetRouter, OrderRepository,
     * PreparingOrderPresenter, AddressFormatter is the order the DropOffAddressPresenter
     * constructor receives them in.
     */
    public static DropOffAddressPresenter newInstance(
            ResourceProvider sessionPreferences, ProfileSettings tracker, BottomSheetRouter repositoryProvider, OrderRepository locator, PreparingOrderPresenter analytics, AddressFormatter settings) {
        return new DropOffAddressPresenter(
                sessionPreferences, tracker, repositoryProvider, locator, analytics, settings);
    }

    @Override
    public DropOffAddressPresenter get() {
        // Each provider is queried exactly once per call, in the same order the constructor
        // expects.
        return newInstance(session.get(), tracker.get(), repository.get(), locator.get(), analytics.get(), settings.get());
    }
}
