/*
 * Builds TariffsPresenter objects for dagger from eight providers. create stores them unchanged.
 * Each get() reads every provider once and passes the eight values to newInstance, which calls the
 * TariffsPresenter constructor with them in the same order. Nothing is cached here, so every get()
 * returns a new presenter, though the dependencies inside it may be shared if the providers hand
 * out the same instances.
 */
package app.core.injection;

import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;
import app.device.PriceFormatter;
import app.provider.session.PromoTracker;
import tariffs2.TariffsInteractor;
import app.ui.util.DeeplinkUtils;
import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;

public final class CoreFactory implements dagger.internal.Factory<TariffsPresenter> {
    /**
     * Each provider field is read only in get(), never at construction, so no dependency is
     * resolved until a presenter is actually requested.
     */
    private final dagger.internal.Provider<SchedulerProvider> schedulerProvider;

    private final dagger.internal.Provider<DeeplinkUtils> deeplinkUtilsProvider;

    private final dagger.internal.Provider<PromoTracker> promoTrackerProvider;

    private final dagger.internal.Provider<PriceFormatter> priceFormatterProvider;

    private final dagger.internal.Provider<ResourceProvider> resourcesProvider;

    private final dagger.internal.Provider<TariffsInteractor> tariffsInteractorProvider;

    private final dagger.internal.Provider<CitySettingsInteractor> citySettingsInteractorProvider;

    private final dagger.internal.Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider;

    /**
     * The constructor is private, so instances come only through create. Each argument is stored
     * in the field of the same name, with no null check, so a null provider surfaces only when
     * get() calls it.
     */
    private CoreFactory(dagger.internal.Provider<SchedulerProvider> schedulerProvider, dagger.internal.Provider<DeeplinkUtils> deeplinkUtilsProvider, dagger.internal.Provider<PromoTracker> promoTrackerProvider, dagger.internal.Provider<PriceFormatter> priceFormatterProvider, dagger.internal.Provider<ResourceProvider> resourcesProvider, dagger.internal.Provider<TariffsInteractor> tariffsInteractorProvider, dagger.internal.Provider<CitySettingsInteractor> citySettingsInteractorProvider, dagger.internal.Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider) {
        this.schedulerProvider = schedulerProvider;
        this.deeplinkUtilsProvider = deeplinkUtilsProvider;
        this.promoTrackerProvider = promoTrackerProvider;
        this.priceFormatterProvider = priceFormatterProvider;
        this.resourcesProvider = resourcesProvider;
        this.tariffsInteractorProvider = tariffsInteractorProvider;
        this.citySettingsInteractorProvider = citySettingsInteractorProvider;
        this.crossCitySettingsInteractorProvider = crossCitySettingsInteractorProvider;
    }

    public static CoreFactory create(dagger.internal.Provider<SchedulerProvider> schedulerProvider, dagger.internal.Provider<DeeplinkUtils> deeplinkUtilsProvider, dagger.internal.Provider<PromoTracker> promoTrackerProvider, dagger.internal.Provider<PriceFormatter> priceFormatterProvider, dagger.internal.Provider<ResourceProvider> resourcesProvider, dagger.internal.Provider<TariffsInteractor> tariffsInteractorProvider, dagger.internal.Provider<CitySettingsInteractor> citySettingsInteractorProvider, dagger.internal.Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider) {
        return new CoreFactory(schedulerProvider, deeplinkUtilsProvider, promoTrackerProvider, priceFormatterProvider, resourcesProvider, tariffsInteractorProvider, citySettingsInteractorProvider, crossCitySettingsInteractorProvider);
    }

    /**
     * Arguments pass straight through in the same order. The local names here (couponAnalytics for
     * the PromoTracker, priceFormat for the PriceFormatter, resourceUtils for the
     * ResourceProvider) are the ones used for the presenter's constructor slots.
     */
    public static TariffsPresenter newInstance(SchedulerProvider scheduler, DeeplinkUtils deeplinkUtils, PromoTracker couponAnalytics, PriceFormatter priceFormat, ResourceProvider resourceUtils, TariffsInteractor tariffsInteractor, CitySettingsInteractor citySettingsInteractor, CrossCitySettingsInteractor crossCitySettingsInteractor) {
        return new TariffsPresenter(scheduler, deeplinkUtils, couponAnalytics, priceFormat, resourceUtils, tariffsInteractor, citySettingsInteractor, crossCitySettingsInteractor);
    }

    @Override
    public TariffsPresenter get() {
        // Providers are called left to right in Java argument evaluation order, so scheduler is
        // fetched first and the cross-city settings interactor last. If any provider throws, the
        // later ones are not asked and no presenter is built.
        return newInstance(schedulerProvider.get(), deeplinkUtilsProvider.get(), promoTrackerProvider.get(), priceFormatterProvider.get(), resourcesProvider.get(), tariffsInteractorProvider.get(), citySettingsInteractorProvider.get(), crossCitySettingsInteractorProvider.get());
    }
}
