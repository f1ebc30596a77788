/*
 * Assembles a TariffCatalogRepository from four injected dependencies. create keeps four
 * providers, and each get call resolves all four at that moment. It hands them in a fixed order to
 * newInstance, which constructs a new repository every time. newInstance can also be called
 * directly with dependencies that are already built, without going through the providers.
 */
package app.di.composition;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.options.interactor.OptionsInteractor;
import regions.RegionsInteractor;
import tariffs2.TariffsInteractor;
import app.ui.style.ServiceStyles;

public final class ComponentFactory implements Factory<TariffCatalogRepository> {
    private final Provider<RegionsInteractor> mainProvider;
    private final Provider<OptionsInteractor> paymentProvider;
    private final Provider<TariffsInteractor> timeProvider;
    private final Provider<ServiceStyles> storageProvider;

    private ComponentFactory(Provider<RegionsInteractor> mainProvider, Provider<OptionsInteractor> paymentProvider, Provider<TariffsInteractor> timeProvider, Provider<ServiceStyles> storageProvider) {
        this.mainProvider = mainProvider;
        this.paymentProvider = paymentProvider;
        this.timeProvider = timeProvider;
        this.storageProvider = storageProvider;
    }

    public static ComponentFactory create(Provider<RegionsInteractor> mainProvider, Provider<OptionsInteractor> paymentProvider, Provider<TariffsInteractor> timeProvider, Provider<ServiceStyles> storageProvider) {
        return new ComponentFactory(mainProvider, paymentProvider, timeProvider, storageProvider);
    }

    /**
     * Arguments go to the repository constructor in the same positions. All four types differ, so
     * swapping any pair fails to compile.
     */
    public static TariffCatalogRepository newInstance(RegionsInteractor mainManager, OptionsInteractor optionsManager, TariffsInteractor timeManager, ServiceStyles tariffsStorage) {
        return new TariffCatalogRepository(mainManager, optionsManager, timeManager, tariffsStorage);
    }

    @Override
    public TariffCatalogRepository get() {
        return newInstance(mainProvider.get(), paymentProvider.get(), timeProvider.get(), storageProvider.get());
    }
}
