package app.zenvevex;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.banners.BannerPresets;

import app.feature.toggle.FeatureToggleStore;

import tariffs2.TariffsInteractor;

import app.options.interactor.OptionsInteractor;

/**
 * Builds a new MarketPlaceItemsProvider on every get(); this factory caches nothing, so each caller
 * receives its own instance.
 */
public final class DependencyFactory implements Factory<MarketPlaceItemsProvider> {
    private final Provider<BannerPresets> bannerPresets;
    private final Provider<FeatureToggleStore> featureToggle;
    private final Provider<OptionsInteractor> optionsInteractor;
    private final Provider<TariffsInteractor> tariffsInteractor;

    /**
     * Parameters come in a different order from the field declarations; create() and newInstance()
     * keep this order, optionsInteractor first.
     */
    private DependencyFactory(Provider<OptionsInteractor> optionsInteractor, Provider<TariffsInteractor> tariffsInteractor, Provider<BannerPresets> bannerPresets, Provider<FeatureToggleStore> featureToggle) {
        this.optionsInteractor = optionsInteractor;
        this.tariffsInteractor = tariffsInteractor;
        this.bannerPresets = bannerPresets;
        this.featureToggle = featureToggle;
    }

    public static DependencyFactory create(Provider<OptionsInteractor> optionsInteractor, Provider<TariffsInteractor> tariffsInteractor, Provider<BannerPresets> bannerPresets, Provider<FeatureToggleStore> featureToggle) {
        return new DependencyFactory(optionsInteractor, tariffsInteractor, bannerPresets, featureToggle);
    }

    public static MarketPlaceItemsProvider newInstance(OptionsInteractor optionsInteractor, TariffsInteractor tariffsInteractor, BannerPresets bannerPresets, FeatureToggleStore featureToggle) {
        return new MarketPlaceItemsProvider(optionsInteractor, tariffsInteractor, bannerPresets, featureToggle);
    }

    @Override
    public MarketPlaceItemsProvider get() {
        // The four dependencies are taken from their Provider holders only here, on each call, and not
        // when the factory is built.
        return newInstance(this.optionsInteractor.get(), this.tariffsInteractor.get(), this.bannerPresets.get(), this.featureToggle.get());
    }
}
