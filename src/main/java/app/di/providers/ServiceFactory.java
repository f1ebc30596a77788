/*
 * Supplies a RegionsInteractor by handing construction to a RulesEngineFactory instance. That
 * factory object is held directly and reused on every call. The city settings, RSP settings and
 * logger are pulled fresh from their providers in each get call and passed through provideService.
 */
package app.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.zalvotra.CitySettingsProvider;
import app.log.TaggedLogger;
import app.providers.RspSettings;
import regions.RegionsInteractor;

public final class ServiceFactory implements Factory<RegionsInteractor> {
    private final RulesEngineFactory sourceFactory;
    private final Provider<CitySettingsProvider> firstProvider;
    private final Provider<RspSettings> secondProvider;
    private final Provider<TaggedLogger> thirdProvider;

    private ServiceFactory(RulesEngineFactory sourceFactory, Provider<CitySettingsProvider> firstProvider, Provider<RspSettings> secondProvider, Provider<TaggedLogger> thirdProvider) {
        this.sourceFactory = sourceFactory;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static RegionsInteractor provideService(RulesEngineFactory sourceFactory, CitySettingsProvider provider, RspSettings rspSettings, TaggedLogger logger) {
        // Preconditions.checkNotNull throws NullPointerException when create returns null. A null
        // interactor therefore fails here, and get never hands one to a caller.
        return Preconditions.checkNotNull(sourceFactory.create(provider, rspSettings, logger));
    }

    public static ServiceFactory create(RulesEngineFactory sourceFactory, Provider<CitySettingsProvider> firstProvider, Provider<RspSettings> secondProvider, Provider<TaggedLogger> thirdProvider) {
        return new ServiceFactory(sourceFactory, firstProvider, secondProvider, thirdProvider);
    }

    @Override
    public RegionsInteractor get() {
        return provideService(sourceFactory, firstProvider.get(), secondProvider.get(), thirdProvider.get());
    }
}
