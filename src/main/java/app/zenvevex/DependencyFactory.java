package app.zenvevex;

import c00.d_2;
import c00.i_2;

import app.banners.BannerPresets;

import app.feature.toggle.FeatureToggleStore;

import tariffs2.TariffsInteractor;

import app.options.OptionsInteractor;

/**
 * Builds a new ZenveVexProvider on every get(); this factory caches nothing, so each caller
 * receives its own instance.
 */
public final class DependencyFactory implements d_2<ZenveVexProvider> {
    private final i_2<BannerPresets> bannerPresets;
    private final i_2<FeatureToggleStore> featureToggle;
    private final i_2<OptionsInteractor> optionsInteractor;
    private final i_2<TariffsInteractor> tariffsInteractor;

    /**
     * Parameters come in a different order from the field declarations; create() and newInstance()
     * keep this order, optionsInteractor first.
     */
    private DependencyFactory(i_2<OptionsInteractor> optionsInteractor, i_2<TariffsInteractor> tariffsInteractor, i_2<BannerPresets> bannerPresets, i_2<FeatureToggleStore> featureToggle) {
        this.optionsInteractor = optionsInteractor;
        this.tariffsInteractor = tariffsInteractor;
        this.bannerPresets = bannerPresets;
        this.featureToggle = featureToggle;
    }

    public static DependencyFactory create(i_2<OptionsInteractor> optionsInteractor, i_2<TariffsInteractor> tariffsInteractor, i_2<BannerPresets> bannerPresets, i_2<FeatureToggleStore> featureToggle) {
        return new DependencyFactory(optionsInteractor, tariffsInteractor, bannerPresets, featureToggle);
    }

    public static ZenveVexProvider newInstance(OptionsInteractor optionsInteractor, TariffsInteractor tariffsInteractor, BannerPresets bannerPresets, FeatureToggleStore featureToggle) {
        return new ZenveVexProvider(optionsInteractor, tariffsInteractor, bannerPresets, featureToggle);
    }

    @Override
    public ZenveVexProvider get() {
        // The four dependencies are taken from their i_2 holders only here, on each call, and not
        // when the factory is built.
        return newInstance(this.optionsInteractor.get(), this.tariffsInteractor.get(), this.bannerPresets.get(), this.featureToggle.get());
    }
}
