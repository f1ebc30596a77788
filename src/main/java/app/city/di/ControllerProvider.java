/*
 * Supplies a DomainController by passing one SettingsRepository to
 * CityModule.provideCityStateInteractor. get fetches the repository from its provider on every
 * call and delegates to the static provide. provide wraps the module result in a null check that
 * throws instead of returning null.
 */
package app.city.di;

import app.settings.repository.SettingsRepository;
import appconfig.DomainController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerProvider implements Factory<DomainController> {

    private final CityModule component;
    private final Provider<SettingsRepository> clientProvider;

    private ControllerProvider(CityModule component, Provider<SettingsRepository> clientProvider) {
        this.component = component;
        this.clientProvider = clientProvider;
    }

    @Override
    public DomainController get() {
        return provide(component, clientProvider.get());
    }

    public static ControllerProvider create(CityModule component,
            Provider<SettingsRepository> clientProvider) {
        return new ControllerProvider(component, clientProvider);
    }

    public static DomainController provide(CityModule instance, SettingsRepository client) {
        // checkNotNullFromProvides rejects a null module result with a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideCityStateInteractor(client));
    }
}
