/*
 * Supplies a DeliveryAddressPresenter to the dagger graph. create keeps six providers, and every
 * get() resolves each of them once and passes the results to newInstance, which invokes the
 * presenter constructor. The factory keeps no instance, so repeated get() calls each build a new
 * presenter. Callers holding resolved objects can use newInstance on its own.
 */
package app.booking.di;

import app.address.AddressFormatter;

import app.client2.ProfileSettings;

import app.core.resources.ResourceProvider;

import app.order.domain.OrderRepository;

import app.order.preparing.PreparingOrderPresenter;

import app.screen2.BottomSheetRouter;

import dagger.internal.Provider;

public final class PaymentServiceFactory implements dagger.internal.Factory<DeliveryAddressPresenter> {

    private final Provider<ResourceProvider> session;

    private final Provider<ProfileSettings> tracker;

    private final Provider<OrderRepository> locator;

    private final Provider<PreparingOrderPresenter> analytics;

    private final Provider<BottomSheetRouter> repository;

    private final Provider<AddressFormatter> settings;

    /**
     * The router provider comes last here, after the formatter, whereas in the drop-off factory in
     * the same package it is third. create and this constructor share this order.
     */
    private PaymentServiceFactory(
            Provider<ResourceProvider> session,
            Provider<ProfileSettings> tracker,
            Provider<OrderRepository> locator,
            Provider<PreparingOrderPresenter> analytics,
            Provider<AddressFormatter> settingsProvider,
            Provider<BottomSheetRouter> repository) {
        this.session = session;
        this.tracker = tracker;
        this.locator = locator;
        this.analytics = analytics;
        settings = settingsProvider;
        this.repository = repository;
    }

    public static PaymentServiceFactory create(
            Provider<ResourceProvider> session,
            Provider<ProfileSettings> tracker,
            Provider<OrderRepository> locator,
            Provider<PreparingOrderPresenter> analytics,
            Provider<AddressFormatter> settingsProvider,
            Provider<BottomSheetRouter> repository) {
        return new PaymentServiceFactory(session, tracker, locator, analytics, settingsProvider, repository);
    }

    /**
     * The parameter order ResourceProvider, ProfileSettings, OrderRepository,
     * PreparingOrderPresenter, AddressFormatter, BottomSheetRouter follows the
     * DeliveryAddressPresenter constructor.
     */
    public static DeliveryAddressPresenter newInstance(
            ResourceProvider sessionPreferences, ProfileSettings tracker, OrderRepository locator, PreparingOrderPresenter analytics, AddressFormatter settings, BottomSheetRouter repository) {
        return new DeliveryAddressPresenter(
                sessionPreferences, tracker, locator, analytics, settings, repository);
    }

    @Override
    public DeliveryAddressPresenter get() {
        // Each provider is asked once, in the same positional order that newInstance expects.
        return newInstance(session.get(), tracker.get(), locator.get(), analytics.get(), settings.get(), repository.get());
    }
}
